package com.example.xld;

/** A reply that carries only its code and message. */
public class BaseData2 {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
