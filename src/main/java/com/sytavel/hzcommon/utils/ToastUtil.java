/*
 * Shows brief messages to the user. Two helpers show short toasts, one with a gravity and pixel
 * offsets chosen by the caller. A third shows an alert dialog whose only button uses the platform
 * OK string and just closes it.
 */
package com.sytavel.hzcommon.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The gravity constant and offsets go to Toast unchanged and must be set before show().
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    // 需要确认的提示
    public static void showAlert(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
