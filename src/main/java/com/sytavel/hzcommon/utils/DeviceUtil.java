/*
 * Reads device facts: an id, the model, the OS release, the locale string and the connected Wi-Fi
 * name. getDeviceId prefers ANDROID_ID and otherwise keeps a random UUID in its own preferences
 * file, so the fallback stays the same across launches.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 设备号: ANDROID_ID, 取不到时用首次生成并保存的UUID
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (SdkUtil.isNullOrEmpty(deviceId)) {
            // The fallback lives in a separate preferences file and lasts until app data is
            // cleared; commit writes synchronously, so the id is on disk before it is returned.
            SharedPreferences sp = context.getSharedPreferences("sytavel_sdk_device", Context.MODE_PRIVATE);
            deviceId = sp.getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                sp.edit().putString("deviceId", deviceId).commit();
            }
        }
        return deviceId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统语言, 如 "en_US"
     */
    public static String getLang(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * 当前连接的wifi名, 取不到时为 ""
     */
    public static String getWifiSSID(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getSSID() != null) {
                // The system wraps a known SSID in double quotes, and they are stripped here, e.g.
                // "HomeNet" becomes HomeNet.
                return info.getSSID().replace("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
