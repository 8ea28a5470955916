package com.example.xld.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/** Whether the system download manager can be used, and a way to its settings when it can't. */
public class DownLoadUtils {
    private static final String DOWNLOAD_PACKAGE = "com.android.providers.downloads";
    private final Context context;

    private DownLoadUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownLoadUtils getInstance(Context context) {
        return new DownLoadUtils(context);
    }

    public boolean canDownload() {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PACKAGE);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Opens the download manager's settings page, where the user can enable it. */
    public void skipToDownloadManager() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + DOWNLOAD_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
