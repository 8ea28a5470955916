package com.example.xld.main.registered.bean;

public class CheckIfApplyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg_count;
        /** Seconds since the epoch of the last application, as a String; absent when there is none. */
        private Object create_time;

        public String getMsg_count() {
            return msg_count;
        }

        public Object getCreate_time() {
            return create_time;
        }
    }
}
