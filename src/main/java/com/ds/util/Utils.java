/*
 * Static helpers used across the SDK: screen size and dp conversion, device and network
 * identifiers, MD5, URL and Base64 encoding, key lookup in asset files and manifest meta-data, and
 * app version and name. The methods keep no state and work only from their arguments and the
 * Context. Most failures are caught and turned into a fallback value (null, an empty string or 0)
 * instead of an exception. readAssertFileWithKey is the exception: it throws IOException, which
 * getParamCnfValuebyKey then absorbs.
 */
package com.ds.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;

public class Utils {

    /**
     * Used by GetApplicationMetaData, which logs straight through android.util.Log rather than
     * SHLog, so those errors appear even when debugging is off.
     */
    public static final String TAG = "Utils";

    public static void saveSharedPreferences(Context context) {
    }

    /**
     * 获取屏幕的高
     *
     * @param context 上下文环境
     * @return 屏幕高
     */
    @SuppressWarnings("deprecation")
    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight(); // 已弃用，请更新
    }

    /**
     * 获取屏幕的宽
     *
     * @param context 上下文环境
     * @return 屏幕宽
     */
    @SuppressWarnings("deprecation")
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth(); // 已弃用，请更新
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param context  上下文环境
     * @param dipValue 数值
     * @return px大小
     */
    public static int dip2px(Context context, float dipValue) {
        // density is the dp-to-pixel scale factor of the current display, such as 1.5 or 3.0.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 5dp at
        // density 1.5 gives 7.5 + 0.5 = 8.0, so 8, while 3dp at 2.75 gives 8.25 + 0.5 = 8.75,
        // truncated to 8.
        return (int) (dipValue * scale + 0.5f);
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The address comes from the current Wi-Fi connection info; SDKSettings stores it as mac
        // and mixes it into the customer id.
        return info.getMacAddress();
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机卡的IMSI码
     */
    public static String getImsi(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getSubscriberId();
    }

    /**
     * 获取手机卡的ICCID码
     */
    public static String getIccid(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getSimSerialNumber();
    }

    /**
     * md5处理
     *
     * @param str str
     * @return md5处理后的字符串
     */
    public static String getMD5(String str) {
        // Stays null if hashing throws, so callers receive null rather than an exception.
        String retString = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset; a null str throws inside the try and is
            // caught, so the method returns null.
            md.update(str.getBytes());
            byte[] digest = md.digest();
            // MD5 always yields 16 bytes, and each byte becomes two hex characters, so the result
            // is 32 characters long.
            char hex[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = digest[i];
                // The byte is sign-extended to int, but >>> 4 followed by & 0xf keeps only the
                // high nibble: byte 0xAB (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks
                // to 0xA, giving 'a', then 0xAB & 0xf gives 'b'.
                hex[k++] = hexDigits[byte0 >>> 4 & 0xf];
                hex[k++] = hexDigits[byte0 & 0xf];
            }
            retString = new String(hex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retString;
    }

    /**
     * Summary:转化成URL编码.
     *
     * @param sourceCode String
     * @return String
     */
    public static String toURLEncoded(String sourceCode) {
        // Null and empty input both short-circuit to "", with no encoding attempted.
        if (sourceCode == null || sourceCode.equals("")) {
            return "";
        }

        try {
            sourceCode = new String(sourceCode.getBytes(), "UTF-8");
            // UTF-8 form encoding turns spaces into '+' and reserved characters into %XX, so "a
            // b&c" becomes "a+b%26c".
            sourceCode = URLEncoder.encode(sourceCode, "UTF-8");
        } catch (Exception e1) {
            System.out.println("toURLEncoded error:" + sourceCode + "," + e1);
            // A failure also returns "", so the caller cannot tell an error from empty input.
            return "";
        }
        return sourceCode;
    }

    /**
     * URL解码
     *
     * @param sourceCode String
     * @return String
     */
    public static String toURLDecoded(String sourceCode) {
        if (sourceCode == null || sourceCode.equals("")) {
            return "";
        }
        try {
            sourceCode = new String(sourceCode.getBytes(), "UTF-8");
            // Reverses the encoding, turning "a+b%26c" back into "a b&c"; a malformed escape such
            // as "%G1" throws, is caught, and yields "".
            sourceCode = URLDecoder.decode(sourceCode, "UTF-8");
        } catch (Exception e) {
            System.out.println("toURLDecoded error:" + sourceCode + "," + e);
            return "";
        }
        return sourceCode;
    }


    /**
     * 将string进行base64编码
     *
     * @param param String
     * @return String
     */
    public static String getBase64(String param) {
        if (param == null || param.equals("")) {
            return "";
        }
        String base64Str = "";
        try {
            byte[] data = param.getBytes();
            // NO_WRAP keeps the output on one line with no trailing newline, so "abc" becomes
            // exactly "YWJj".
            base64Str = new String(Base64.encode(data, Base64.NO_WRAP));
        } catch (Exception e) {
            System.out.println("toURLDecoded error:" + param + "," + e);
            return "";
        }
        return base64Str;
    }


    /**
     * 读取assets文件路径下的文件信息
     *
     * @param context  上下文环境
     * @param fileName 文件名
     * @param key      文件里参数的key
     * @return 文件中key关联的value
     * @throws IOException 异常
     */
    public static String readAssertFileWithKey(Context context, String fileName, String key) throws IOException {
        //Return an AssetManager instance for your application's package
        AssetManager assetManager = context.getAssets();
        // open throws IOException when the asset does not exist, and that exception propagates to
        // the caller.
        InputStream inputStream = assetManager.open(fileName);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        // Stays "" when no line contains the key.
        String value = "";
        while ((line = bufferedReader.readLine()) != null) {
            // contains matches the key anywhere in the line and the first hit wins, so the key
            // "id" would also match a line "game_id=5".
            if (line.contains(key)) {
                // Takes everything after the first '=': "k=a=b" yields "a=b", and a matching line
                // with no '=' yields the whole line, since indexOf returns -1 and the substring
                // then starts at 0.
                value = line.substring(line.indexOf("=") + 1, line.length());
                break;
            }
        }
        bufferedReader.close();
        return value;
    }

    /**
     * 读取assets文件路径下的文件信息
     *
     * @param context  上下文环境
     * @param fileName 文件名
     * @param key      文件里参数的key
     * @return 文件中key关联的value
     */
    public static String getParamCnfValuebyKey(Context context, String fileName, String key) {
        String gameKey = "";
        try {
            // Any IOException, including a missing file, becomes "", just like a missing key.
            gameKey = readAssertFileWithKey(context, fileName, key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gameKey;
    }

    /**
     * GetApplicationMetaData
     *
     * @param mContext context
     * @param metaName meta
     * @return String
     */
    public static String GetApplicationMetaData(final Context mContext,
                                                String metaName) {

        String nullString = "";

        // A null or empty name is logged and answered with "" before any package lookup.
        if (metaName == null || metaName.isEmpty()) {
            Log.e(TAG, "metaName is empty when call GetApplicationMetaData");
            return nullString;
        }

        Object value = "";
        try {
            ApplicationInfo app = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);

            // A manifest with no meta-data gives null here, which is turned into "" below.
            value = app.metaData == null ? null : app.metaData.get(metaName);

            // Indirection: a value containing "ref=" names another meta-data key whose value is
            // returned instead, so "ref=real_key" resolves to the value of real_key; split("=")[1]
            // takes the text between the first and second '='.
            if (null != value && value.toString().contains("ref=")) {
                String ref = value.toString();
                value = GetApplicationMetaData(mContext, ref.split("=")[1]);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // The exception comes before value is reassigned, so value keeps its initial "" and
            // the method returns "".
            Log.e(TAG, "must config application meta data : " + metaName);
        }

        if (null == value) {
            value = nullString;
        }

        // toString turns non-string meta-data into text, so an integer 123 comes back as "123" and
        // a boolean as "true".
        return value.toString();
    }

    public static String getUserIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Skips loopback and IPv6 addresses and returns the first IPv4 address in
                    // interface enumeration order, so on a device with several active interfaces
                    // the choice depends on that order.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no interface has a non-loopback IPv4 address, or when the enumeration
        // threw.
        return "";
    }

    /**
     * 判断字符串是否null或""
     *
     * @param str 想要判断的字符串
     * @return true if equal whatever include null.
     */
    public static boolean judgeStrNull(String str) {
        return str == null || str.equals("");
    }


    /**
     * Set EditText Hint Size
     */
    public static void setEditTextHintSize(EditText editText, int size, String text) {
        SpannableString spannableString = new SpannableString(text);
        // 设置大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, true);
        // The span covers the whole hint from 0 to its length, and size is read as dip because the
        // span was built with dip set to true.
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(spannableString);
        editText.setHint(spannedString);
    }


    /**
     * 返回当前程序版本号
     */
    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 获取应用名
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // loadLabel resolves the manifest label, including a string resource, to text; a null
            // PackageInfo gives "".
            return packageInfo != null ? packageInfo.applicationInfo.loadLabel(packageManager).toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
