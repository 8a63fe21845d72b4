/*
 * Static helpers that work independently: reading an assets file as UTF-8 text, reading the app
 * name and version code, mapping the system locale to one of four SDK language codes, checking for
 * empty strings, and opening a URL with an ACTION_VIEW intent.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sytavel.hzcommon.HZConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * SDK通用工具
 */
public class SdkUtil {

    /**
     * 读取assets下的配置文件, 不存在时为 null
     */
    public static String getAssetConfigs(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            // The whole file is gathered as bytes before decoding, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly; any failure, including a missing
            // file, returns null.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionCode(Context context) {
        try {
            // versionCode is the integer build number returned as a string, and "" comes back if
            // the app's own package isn't found.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 系统语言对应的SDK语言 (HZConstants.LANG_*), 不支持的语言用英语
     */
    public static String getSdkLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        // Outside Chinese, only the language decides, e.g. ru_UA gives Russian and ja_JP falls
        // back to English.
        switch (locale.getLanguage()) {
            case "zh":
                // Traditional Chinese is chosen by the Hant script or by the region TW, HK or MO,
                // e.g. zh_TW gives traditional, while zh_CN or plain zh gives simplified.
                if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                    return HZConstants.LANG_TRADITIONAL_CHINESE;
                }
                return HZConstants.LANG_SIMPLIFIED_CHINESE;
            case "ru":
                return HZConstants.LANG_RUSSIAN;
            case "ko":
                return HZConstants.LANG_KOREAN;
            default:
                return HZConstants.LANG_ENGLISH;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // 用浏览器或商店打开链接
    public static void openUrl(Activity activity, String url) {
        if (isNullOrEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        activity.startActivity(intent);
    }
}
