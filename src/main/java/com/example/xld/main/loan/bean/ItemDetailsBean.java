/*
 * Shape of one product's detail reply: nine strings plus three string lists. When parsed by Gson,
 * field names must match the JSON keys, snake case included.
 */
package com.example.xld.main.loan.bean;

import java.util.List;

public class ItemDetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String name;
        private String tag;
        private String app_amount;
        private String input;
        private String money_str;
        private String deadline;
        private String lending_time;
        private String rate;
        /**
         * The three lists are List<String>. One such as deadline_select fits SinnerAdapter's
         * constructor as it is.
         */
        private List<String> application;
        private List<String> required;
        private List<String> deadline_select;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public String getApp_amount() {
            return app_amount;
        }

        public String getInput() {
            return input;
        }

        public String getMoney_str() {
            return money_str;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getLending_time() {
            return lending_time;
        }

        public String getRate() {
            return rate;
        }

        public List<String> getApplication() {
            return application;
        }

        public List<String> getRequired() {
            return required;
        }

        public List<String> getDeadline_select() {
            return deadline_select;
        }
    }
}
