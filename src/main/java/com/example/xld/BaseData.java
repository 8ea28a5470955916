package com.example.xld;

/** A reply whose data is one string, such as the address of a page. */
public class BaseData {
    private int ret;
    private String msg;
    private String data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
