/*
 * Opens the system chooser to share plain text, with the title shown on the chooser.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 系统分享
 */
public class SysShareUtil {

    public static void shareText(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick a target app each time instead of using a saved default.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
