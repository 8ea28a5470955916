/*
 * Shape of the form reply: a list of entries. Each entry has a value string and a list of options.
 * SinnerAdapter2 turns such an options list into spinner rows by name.
 */
package com.example.xld.main.registered.bean;

import java.util.List;

/** The form's entries in order: name, ID number, loan uses, job classes. */
public class UserInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String value;
        /**
         * This may be null. SinnerAdapter2 treats null as no options.
         */
        private List<Value1Bean> value1;

        public String getValue() {
            return value;
        }

        public List<Value1Bean> getValue1() {
            return value1;
        }

        public static class Value1Bean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
