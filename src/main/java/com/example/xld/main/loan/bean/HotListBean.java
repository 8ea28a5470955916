/*
 * Shape of a paged reply: data holds the total and one page of entries. When parsed by Gson, field
 * names must match the JSON keys, snake case included, such as money_str and app_amount.
 */
package com.example.xld.main.loan.bean;

import java.util.List;

public class HotListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** The number of pages. */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Every field is a String, so rates and amounts reach the screen as the server's text, not
         * as numbers.
         */
        public static class ListBean {
            private String id;
            private String name;
            private String logo;
            private String rate;
            private String money_str;
            private String app_amount;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getRate() {
                return rate;
            }

            public String getMoney_str() {
                return money_str;
            }

            public String getApp_amount() {
                return app_amount;
            }
        }
    }
}
