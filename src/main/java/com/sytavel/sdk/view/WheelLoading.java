/*
 * Shows a transparent, non-cancelable spinner dialog through a lazily created singleton. show
 * always calls dismiss first, so only one dialog is up at a time, and the static isShow flag
 * records whether one is showing.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中转圈: one spinner dialog at a time over the activity, not cancelable by the user.
 */
public class WheelLoading {
    public static WheelLoading mInstance;
    public static boolean isShow = false;
    public Dialog mDialog;

    public static synchronized WheelLoading getInstance() {
        if (mInstance == null) {
            mInstance = new WheelLoading();
        }
        return mInstance;
    }

    public void show(Activity activity) {
        // dismiss runs before the activity check, so show(null) or show with a finishing activity
        // only hides the current spinner.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(activity));
        mDialog.setCancelable(false);
        // With a transparent window background, only the ProgressBar is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
        isShow = true;
    }

    public void dismiss() {
        if (mDialog != null) {
            try {
                // dismiss can throw once the dialog's window is gone; the error is printed and the
                // reference is still dropped below.
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDialog = null;
        }
        isShow = false;
    }
}
