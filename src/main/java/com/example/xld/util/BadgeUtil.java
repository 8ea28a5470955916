package com.example.xld.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher icon's badge with the launcher badge broadcast; a count of 0 clears it.
 */
public class BadgeUtil {
    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context context, int count, int iconResId) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
