/*
 * Keeps process-wide state in static fields: the application context set in onCreate, a
 * device-token string and a stop flag. getAppPackageID, getChannelID and getVersionCode read
 * through the stored context, so they work only after onCreate has run. The two helpers that take
 * a Context argument do not depend on it.
 */
package com.example.xld;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.xutils.x;

public class MyApplication extends Application {
    private static Context context;
    private static String deviceTokens = "";
    private static boolean isStop = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // This sets up xUtils, which BaseActivity's view injection and Http's requests both use.
        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void setDeviceTokens(String tokens) {
        // A null is stored as an empty string, so getDeviceTokens never returns null.
        deviceTokens = tokens == null ? "" : tokens;
    }

    public static String getDeviceTokens() {
        return deviceTokens;
    }

    public static void setIsStop(boolean stop) {
        isStop = stop;
    }

    /** The product id the server knows this app by: its package name. */
    public static String getAppPackageID() {
        return context.getPackageName();
    }

    public static String getChannelID() {
        return context.getString(R.string.channel_id);
    }

    public static int getVersionCode() {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context ctx) {
        return getPackageInfo(ctx).versionName;
    }

    public static String getApplicationName(Context ctx) {
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so the checked exception is rethrown
            // unchecked rather than passed to callers.
            throw new IllegalStateException(e);
        }
    }
}
