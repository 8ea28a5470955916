/*
 * Helpers that use the application context, so they work without an Activity: the package name and
 * a short toast.
 */
package com.example.xld.util;

import android.widget.Toast;

import com.example.xld.MyApplication;

public class UIUtils {
    public static String getPackageName() {
        return MyApplication.getContext().getPackageName();
    }

    public static void showToast(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
