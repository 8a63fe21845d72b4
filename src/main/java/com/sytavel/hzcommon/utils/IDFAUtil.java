/*
 * Fetches the Google advertising id and returns "" when the id is null or the lookup throws.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Google广告ID, 需在子线程调用
 */
public class IDFAUtil {

    /**
     * 取不到 (无Google Play服务等) 时为 ""
     */
    public static String getGoogleAdId(Context context) {
        try {
            // This call blocks on Google Play services and throws when made on the main thread, so
            // callers must be off the UI thread.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null && info.getId() != null) {
                return info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
