/*
 * Holds the SDK's global configuration in mutable static fields and fills them from the manifest
 * meta-data and the device in initSetting. initSetting reads the game and channel ids, device
 * details and third-party keys synchronously. It then resolves the advertising id on a worker
 * thread and finishes there by deriving a persistent customer id, logging the settings and calling
 * the listener. google_advertising_id and customer_id are not ready before initSuccess fires, and
 * the listener runs on that worker thread.
 */
package com.ds.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.ds.common.utils.PreferencesUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * SDK Settings
 */
public class SDKSettings {
	/**
	 * 开启/关闭调试
	 */
	public static boolean isDebug = false;

	/**
	 * 现网测试环境开关
	 */
	public static boolean isCenterTest = false;
	/**
	 * Debug模式tag
	 */
	public static String TAG = "SHSDK"; // NON-NLS
	/**
	 * SDK版本
	 */
	public static String sdkVersion = "1.5.2";
	/**
	 * 用户账号是否保存到本地
	 */
	public static boolean rememberAccount = true;
	/**
	 * 是否国外
	 */
	public static boolean isOutSea = true;// 默认是国外

	public static String timestamp;
	public static String zgsk;

	/* game infos : start */
	public static String gameId;
	public static String channelId;
	public static String roleName;
	/* game infos : end */

	private static Object gameIdMeta;
	/**
	 * Raw meta-data values for the game and channel ids, kept so that logInfo can print them
	 * beside their String forms.
	 */
	private static Object channelIdMeta;

	/* device : start */
	public static String mac;
	public static String version;
	public static String model;

	/* device : end */

	/* user info : start */
	public static String tokenid;
	public static String uid;
	public static String uname;
	public static String customer_id;

	/* user info : end */

	/* app flyer : start */
	public static String ad_channel_id;
	/**
	 * Starts as "" and is written only on the worker thread in initSetting, so readers on other
	 * threads may still see "" before initSuccess.
	 */
	public static String google_advertising_id = "";
	public static String google_key;
	public static String appsflyer_dev_key;
	public static String facebook_id;
	/**
	 * Set from Utils.getVersionCode, which returns 0 when the package lookup fails.
	 */
	public static int versionCode;

	/* app flyer : end */
	public static boolean hasAcount;
	public static boolean isFirstRun;

	public static String gameNoticeUrl;
	public static boolean isFloatWindowInit;

	public static boolean isLandscape;

	/**
	 * 初始化配置
	 */
	public static void initSetting(final Context context, final InitSettingListener initSettingListener) throws Exception {
		// GET_META_DATA is needed for app.metaData to be filled in; a NameNotFoundException here
		// propagates to the caller through the throws clause.
		ApplicationInfo app = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);

		// Stored before the task starts so the worker thread can reach it; a second initSetting
		// call replaces the earlier listener.
		sInitSettingListener = initSettingListener;
		gameIdMeta = app.metaData.get("game_id");
		channelIdMeta = app.metaData.get("channel_id");
		// metaData.get returns null for an absent key, and String.valueOf turns that into the text
		// "null"; a missing game_id gives gameId "null", and a numeric value such as 12 becomes
		// "12".
		gameId = String.valueOf(gameIdMeta);
		channelId = String.valueOf(channelIdMeta);
		/* device */
		mac = Utils.getLocalMacAddress(context);
		version = Utils.getDeviceVersion();
		model = Utils.getDeviceModel();
		/* appsflyer */
		ad_channel_id = Utils.GetApplicationMetaData(context, "ad_channel_id");
		google_key = Utils.GetApplicationMetaData(context, "google_key");
		appsflyer_dev_key = Utils.GetApplicationMetaData(context,
				"appsflyer_dev_key");
		facebook_id = Utils.GetApplicationMetaData(context,
				"com.facebook.sdk.ApplicationId");
		versionCode = Utils.getVersionCode(context);
		// Runs on AsyncTask's shared executor, so it can wait behind other queued AsyncTasks
		// before the lookup starts.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// getAdvertisingIdInfo blocks and throws IllegalStateException when called on
					// the main thread, which is why it runs inside this Runnable and why that
					// exception is caught below.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					String adId = adInfo.getId();
					// initSuccess fires once an id is obtained or the lookup fails; a null id only
					// logs.
					if (adId != null) {//获取成功
						google_advertising_id = adId;
						SHLog.w("google_advertising_id:>>>>>>" + google_advertising_id);
						// Must come after google_advertising_id is assigned, because
						// generateCustomerId mixes that value into the hash seed.
						customer_id = generateCustomerId(context);
						logInfo();
						// Called on the worker thread, so a listener that touches views must post
						// back to the main thread.
						sInitSettingListener.initSuccess();
					} else {
						SHLog.e("gaid(google_advertising_id) is null");
					}
				} catch (IllegalStateException | GooglePlayServicesRepairableException | IOException
						| GooglePlayServicesNotAvailableException ex) {
					// Without Play Services, or when the lookup fails, the id stays empty, and
					// initialization still completes.
					google_advertising_id = "";
					SHLog.w("can not get the google_advertising_id");
					customer_id = generateCustomerId(context);
					logInfo();
					sInitSettingListener.initSuccess();
					ex.printStackTrace();
				}

			}
		});

	}

	private static InitSettingListener sInitSettingListener;

	/**
	 * Goes through SHLog.w, so it prints nothing unless SDKSettings.isDebug is true.
	 */
	private static void logInfo() {
		SHLog.w("\nsdkVersion:" + sdkVersion + ",\n" +
				"g:" + gameIdMeta + ",\n" +
				"c:" + channelIdMeta + ",\n" +
				"game_id:" + gameId + ",\n" +
				"channelId:" + channelId + ",\n" +
				"mac:" + mac + ",\n" +
				"version:" + version + ",\n" +
				"model:" + model + ",\n" +
				"ad_channel_id:" + ad_channel_id + ",\n" +
				"google_adid:" + google_advertising_id + ",\n" +
				"google_key:" + google_key + ",\n" +
				"appsflyer_dev_key:" + appsflyer_dev_key + ",\n" +
				"facebook_id:" + facebook_id + ",\n" +
				"versionCode:" + versionCode + ",\ncustomer_id:" + customer_id + ".");
	}

	public static final String ASSETS_DIR = "shsdkconf/";

	public interface InitSettingListener {
		void initSuccess();
	}

	/**
	 * Creates the id only when the stored "CustomerId" value is empty. It hashes mac, the
	 * advertising id and the current milliseconds with MD5 into 32 hex characters and saves the
	 * result; a null mac adds the text "null". Later calls skip the hash and return the stored id,
	 * so it stays the same even if the mac or advertising id changes.
	 */
	private static String generateCustomerId(Context context) {
		if (PreferencesUtils.getString(context, "CustomerId").equals("")) {
			String customerId = Utils.getMD5(mac + google_advertising_id + System.currentTimeMillis());
			PreferencesUtils.putString(context, "CustomerId", customerId);
		}
		return PreferencesUtils.getString(context, "CustomerId");
	}
}
