/*
 * Shows long-duration toasts: show always does, while dshow shows only when SDKSettings.isDebug is
 * true.
 */
package com.ds.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @describe: Toast提示
 */
public class SHToast {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }


    public static void dshow(Context context, String s) {
      if (SDKSettings.isDebug){
          Toast.makeText(context, s, Toast.LENGTH_LONG).show();
      }

    }
}
