/*
 * Static helpers for a channel adapter: screen size and density conversion, reads of the app's
 * manifest meta-data and package version, MD5, URL and Base64 encoding, and device identifiers.
 * The helpers share no state. Each method reads what it needs from the Context or system classes
 * it is given. getCustomerId hashes through getMD5, and buildParamsSig hashes through getMD5 and
 * then lowercases the result. getGoogleAdvertisingId is the only asynchronous call, and it reports
 * through its listener rather than a return value.
 */
package com.ds.channel.fun;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.TreeMap;

public class CommonUtils {

    /**
     * Converts density-independent pixels to physical pixels. Adding 0.5 before the int cast
     * rounds a positive value to the nearest pixel instead of truncating: 16.3 dip at density 2.0
     * gives 32.6 + 0.5 = 33.1, so 33.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns the default display's height in pixels as WindowManager reports it, so the Context
     * must be able to supply the window service.
     */
    public static int getDeviceHeight(Context context) {
        WindowManager wm =
                (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Width counterpart of getDeviceHeight, read from the same default display.
     */
    public static int getDeviceWidth(Context context) {
        WindowManager wm =
                (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Reads a manifest meta-data value as a string. An empty or null key, a missing entry, a
     * missing meta-data bundle or an unknown package each give an empty string.
     */
    public static String getApplicationMetaData(Context ctx, String key) {
        String result = "";
        if (key == null || key.isEmpty()) {
            return result;
        }
        try {
            PackageManager packageManager = ctx.getPackageManager();
            Bundle bundle = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                Object oVal = bundle.get(key);
                if (oVal != null) {
                    // a value of the form "ref=otherKey" points to another meta-data entry
                    if (oVal.toString().contains("ref=")) {
                        // split("=")[1] takes the text after the first '=', so "ref=channel_id"
                        // leads to a second lookup of channel_id. References are followed
                        // recursively until a value without "ref=" is found.
                        key = oVal.toString().split("=")[1];
                        result = getApplicationMetaData(ctx, key);
                    } else {
                        result = oVal.toString();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) { }

        return result;

    }

    /**
     * Hashes the string's bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
     * characters. The method returns null if any step throws, including when message is null.
     */
    public static String getMD5(String message) {
        String md5str = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] bytes = md.digest();
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                    'e', 'f'};
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = bytes[i];
                // Each byte yields two digits, high nibble first. The & 0xf after >>> 4 discards
                // the sign-extended bits, so byte -93 (0xA3) becomes 'a' and then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            md5str = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5str;
    }

    /**
     * Form-URL-encodes s as UTF-8, with spaces becoming '+'. Null or empty input, or an encoding
     * failure, gives an empty string.
     */
    public static String toURLEncoded(String s){
        if(s==null||s.equals("")){
            return "";
        }
        try{
            String str=new String(s.getBytes(),"UTF-8");
            return URLEncoder.encode(str,"UTF-8");
        }catch(Exception e){
            System.out.println("toURLEncoded error:"+s+","+e);
        }
        return "";
    }

    /**
     * Base64-encodes the string's bytes with NO_WRAP, so the output contains no line breaks. Null
     * or empty input gives an empty string.
     */
    public static String getBase64(String data){
        String result = "";
        if(data==null||data.equals("")){
            return result;
        }
        try {
            result = new String(Base64.encode(data.getBytes(), Base64.NO_WRAP));
        }catch (Exception e){
            System.out.println("toURLDecoded error:"+data+","+e);
        }
        return result;
    }
    /**
     * Receives the outcome of getGoogleAdvertisingId on the background thread that fetched it, not
     * on the main thread.
     */
    public interface GetGAIDListener {
        void onSuccess(String s);
        void onFail();
    }

    /**
     * getAdvertisingIdInfo blocks and may not run on the main thread, so the lookup runs on
     * AsyncTask's shared executor. A null id and each of the four caught exceptions end in onFail.
     * Any UI work in the listener must be posted back to the main thread.
     */
    public static void getGoogleAdvertisingId(Context context, GetGAIDListener listener) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String id = adInfo.getId();
                    if(id!=null)
                        listener.onSuccess(id);
                    else
                        listener.onFail();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    listener.onFail();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    listener.onFail();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onFail();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    listener.onFail();
                }
            }
        });
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String getDeviceModel() {
        return Build.MODEL;
    }
    /**
     * Returns the MAC address from the current Wi-Fi connection info, so the Context must be able
     * to supply the Wi-Fi service.
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
    /**
     * 生成一个用户Id
     * @param userId 原始id
     * @param str  字符串
     * @return  id
     */
    public static String getCustomerId(String userId, String str) {
        String app_customer_id = "";
        // Appending the current millisecond time makes repeated calls with the same userId and str
        // give different ids, unless two calls fall in the same millisecond.
        app_customer_id = getMD5(userId + str + System.currentTimeMillis());
        return app_customer_id;
    }
    /**
     * 获取当前应用名称
     * @param context
     * @return
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // The label is looked up through the application context's PackageManager and is then
            // cast to String.
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }
    /**
     * 手机上安装的app的版本号
     * @param ctx
     * @return
     */
    public static int getLocalVersion(Context ctx) {
        // 0 is returned when the package lookup fails.
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    public static String getLocalVersionName(Context ctx) {
        // "1.0" remains the result only when the package lookup fails. Otherwise versionName is
        // returned as is.
        String localVersion = "1.0";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Signs the parameters by joining them as key=value pairs in the TreeMap's ascending key
     * order, URL-encoding the whole string and taking its lowercase MD5. Null or empty params, or
     * any failure, give an empty string.
     */
    public static String buildParamsSig(TreeMap<String, String> params) {
        String sig = "";
        try {
            if (params != null && !params.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(params.get(key)).append("&");
                }
                // Drops the trailing '&': {a=1, b=2} becomes "a=1&b=2", which is encoded to
                // "a%3D1%26b%3D2" before hashing.
                sb.setLength(sb.length() - 1);
                sig = getMD5(URLEncoder.encode(sb.toString(), "UTF-8")).toLowerCase();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sig;
    }
    /**
     * 获取当前系统时间戳
     * @return String
     * */
    public static String getUnixTimestamp() {
        // Whole seconds since the epoch as a decimal string. Integer division truncates, so 12,999
        // ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
