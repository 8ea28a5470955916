/*
 * A single shared instance reads and writes one private SharedPreferences file named
 * system_params, which it fetches again on each call. Writes use apply, so they reach disk
 * asynchronously, but later reads in the same process see them at once.
 */
package com.example.xld.util.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.xld.MyApplication;

/**
 * The user's stored state: "userID", "phone" and the login flag.
 */
public class SystemParams {
    private static final SystemParams INSTANCE = new SystemParams();
    private static final String LOGIN = "isLogin";

    public static SystemParams getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("system_params", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * A missing flag reads as false, so a fresh install counts as logged out.
     */
    public boolean isLoginiIn() {
        return preferences().getBoolean(LOGIN, false);
    }

    public void setLoginIn(boolean login) {
        preferences().edit().putBoolean(LOGIN, login).apply();
    }
}
