/*
 * Shape of a reply whose data holds a classify list. Each entry has id, name and logo strings.
 * When parsed by Gson, field names must match the JSON keys.
 */
package com.example.xld.main.loan.bean;

import java.util.List;

public class ClassifyBeans {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ClassifyBean> classify;

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        /**
         * All three fields are Strings, the id included, so compare ids with equals.
         */
        public static class ClassifyBean {
            private String id;
            private String name;
            private String logo;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }
        }
    }
}
