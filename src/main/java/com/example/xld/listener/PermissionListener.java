/*
 * Two callbacks: onGranted with no data, and onDenied with a list of strings.
 */
package com.example.xld.listener;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
