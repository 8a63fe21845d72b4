/*
 * Checks and requests runtime permissions, treating every permission as granted below Android 6.0,
 * where permissions are granted at install.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 运行时权限 (Android 6.0以下安装时已授予)
 */
public class PermissionsUtil {

    public static boolean hasPermissions(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // All listed permissions must be granted: the first denied one returns false, and an empty
        // list returns true.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 结果回到Activity的onRequestPermissionsResult
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Below Android 6.0 nothing is requested, and no onRequestPermissionsResult call follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
