/*
 * Shape of a reply holding two strings, pic_face and pic_opposite. When parsed by Gson, field
 * names must match the keys.
 */
package com.example.xld.main.registered.bean;

public class UserIDImageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pic_face;
        private String pic_opposite;

        public String getPic_face() {
            return pic_face;
        }

        public String getPic_opposite() {
            return pic_opposite;
        }
    }
}
