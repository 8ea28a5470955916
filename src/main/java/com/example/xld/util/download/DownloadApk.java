/*
 * downloadApk deletes any old file, enqueues the request and saves the download id in the
 * downloadApk preferences. registerBroadcast registers a completion receiver that compares each
 * finished download's id with the saved id. On a match it starts the installer through the app's
 * FileProvider. The receiver lives in one static field, so each registerBroadcast should be paired
 * with unregisterBroadcast on the same Context before registering again.
 */
package com.example.xld.util.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Downloads the update APK with the system DownloadManager into the app's download folder, and offers
 * the finished file for install.
 */
public class DownloadApk {
    /**
     * Each update uses this one path: removeFile clears it, the request writes to it and install
     * reads it.
     */
    private static final String APK_NAME = "xld-update.apk";
    private static final String PREFS = "downloadApk";
    private static final String DOWNLOAD_ID = "downloadId";
    private static BroadcastReceiver receiver;

    public static void downloadApk(Context context, String url, String title, String description) {
        removeFile(context);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The saved id lets the receiver tell this download from others. A later enqueue
        // overwrites it, so only the newest download leads to an install.
        long id = manager.enqueue(request);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(DOWNLOAD_ID, id).apply();
    }

    public static void registerBroadcast(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The defaults differ, -1 for a missing extra and -2 for no saved id, so an intent
                // without an id never matches an empty preference.
                if (id == context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(DOWNLOAD_ID, -2)) {
                    install(context);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // API 33 and up requires an export flag for receivers registered at runtime; older
        // versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterBroadcast(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second call do nothing instead of unregistering a
            // receiver that is no longer registered.
            receiver = null;
        }
    }

    /** Deletes an APK left by an earlier update. */
    public static void removeFile(Context context) {
        File apk = apkFile(context);
        if (apk.exists()) {
            apk.delete();
        }
    }

    private static File apkFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
    }

    private static void install(Context context) {
        // getUriForFile needs this authority to match a declared FileProvider whose paths cover
        // the external Download folder; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile(context));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may be the receiver's rather than an Activity.
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
