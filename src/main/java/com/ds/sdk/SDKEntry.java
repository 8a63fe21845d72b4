/*
 * Game-facing entry point: a lazily created singleton that forwards lifecycle, login, payment,
 * logout and exit calls to the SDKAdapter channel adapter, and posts signed requests to backend
 * endpoints built from Constant.BaseUrl. initSDK must run first, since it builds every endpoint
 * URL and then loads settings, may switch URLs to the center-test base, and starts the adapter.
 * login hands the adapter's result to verifyToken, which stores uid, uname and token in
 * SDKSettings and sets isLogined. pay and uploadUserInfo refuse to run until that flag is true.
 * Results reach the game through callbacks held in CallbackUtil and posted on the UI thread.
 */
package com.ds.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ds.channel.fun.SDKAdapter;
import com.ds.common.utils.PreferencesUtils;
import com.ds.constant.CallbackUtil;
import com.ds.constant.Constant;
import com.ds.constant.UploadType;
import com.ds.login.LoginMethod;
import com.ds.login.LoginResult;
import com.ds.sdk.callback.ChannelExitGameCallback;
import com.ds.sdk.callback.ChannelInitCallback;
import com.ds.sdk.callback.ChannelLoginCallback;
import com.ds.sdk.callback.ChannelLogoutCallback;
import com.ds.sdk.callback.ChannelPayCallback;
import com.ds.sdk.callback.ExitCallback;
import com.ds.sdk.callback.FbShareLinkCallback;
import com.ds.sdk.callback.InitCallback;
import com.ds.sdk.callback.LoginCallback;
import com.ds.sdk.callback.LogoutCallback;
import com.ds.sdk.callback.PayCallback;
import com.ds.util.SDKSettings;
import com.ds.util.SHLog;
import com.ds.util.SHToast;
import com.ds.util.UploadUtils;
import com.ds.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKEntry {

	private static final String ERRSTRING = "googleplay init failed";
	private static final int GOOGLPLAYPAY = 1;

	/**
	 * The single shared instance. Created on the first getInstance call and never replaced
	 * afterwards.
	 */
	private static SDKEntry sdkInstance;
	/**
	 * Set only by the constructor, so it stays the activity passed to the first getInstance call.
	 * All later UI-thread hops and uploads use it.
	 */
	private static Activity sActivity;
	/**
	 * Becomes true only after a successful verifyToken response. Cleared by logout success, by
	 * failed verification and by setSwitchAccountListener.
	 */
	public boolean isLogined = false;
	
	private InitCallback callback;
	public LoginMethod loginMethod;
	public static ArrayList<String> payList = new ArrayList<String>();
	public static ArrayList<PayCallback> payCallBackList = new ArrayList<PayCallback>();
	private static ArrayList<String> payListInDatabase = new ArrayList<String>();
	
	private String TAG = "acmesdk";
	
	/**
	 * pay_money, role_id, productId and orderNo are overwritten on every initPay call. role_level
	 * is also written by submitUserInfo.
	 */
	private String pay_money;
	private String role_level;
	private String uid;
	private String role_id;
	private String productId;
	private String orderNo;
	/**
	 * Server-side order number, taken from the order_num field of a successful pay-init response.
	 */
	private String sdkOrderNo;
	
	/**
	 * All of these URLs are null until initSDK(Activity, boolean, InitCallback) assigns them.
	 */
	private String initUrl;	//取配置url
	private String roleInfoUrl;	//post用户角色信息url
	private String basePayUrl;
	private String basePayInitUrl;
	private String roleLoginFeedbackUrl;
	private String verifyTokenUrl;
		
	private boolean mGpInitted;
	private boolean isStop = false;
	private Thread chargeThread;
	private int count = 0;

	private FbShareLinkCallback mFbShareLinkCallback;


	private SDKEntry(Activity activity) {
		sActivity = activity;
	}
	
	public InitCallback getCallback() {
		return callback;
	}

	public void setCallback(InitCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Returns the existing instance and ignores the activity argument. Only when no instance
	 * exists does it log an error and build one around the given activity, so the first caller
	 * fixes sActivity.
	 */
	public synchronized static SDKEntry getInstance(Activity activity) {
		if (sdkInstance != null) {
			return sdkInstance;
		}else{
			SHLog.e("initialization is failed or called before init.");
		}
		sdkInstance = new SDKEntry(activity);
		return sdkInstance;
	}
	

	public static Activity getSDKActivity() {
		return sActivity;
	}

	public void initSDK(Activity activity, boolean isLandscape, InitCallback callback) {
		// Debug mode is switched on only when a TDebug directory exists at the root of external
		// storage.
		SDKSettings.isDebug = isDebugDirExist();
		initUrl = Constant.BaseUrl + "api/login_ini.php";
		roleInfoUrl = Constant.BaseUrl + "api/role_login.php";
		basePayUrl = Constant.BaseUrl + "api/pay.php?";
		basePayInitUrl = Constant.BaseUrl + "api/pay_ini.php";
		roleLoginFeedbackUrl = Constant.BaseUrl + "api/role_login_feedback.php?";
		// The path includes the fixed channel segment from getChannel, giving BaseUrl +
		// "api/zhangyu/login.php".
		verifyTokenUrl = Constant.BaseUrl + "api/" + getChannel() + "/login.php";

		setCallback(callback);
		SDKSettings.isLandscape = isLandscape;
		// The activity passed here is used only as a context. The adapter receives sActivity, the
		// activity held by the singleton.
		initSdk(activity, callback);
	}
	 
	public void login(Context context, LoginCallback loginCallback) {
		// The callback is stored before the adapter runs, so verifyToken can report to it later
		// from a network callback.
		CallbackUtil.setLoginCallback(loginCallback);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The context must be an Activity because of the cast above. A channel cancel
				// sends nothing to the login callback.
				SDKAdapter.getInstance().login(new ChannelLoginCallback() {
					@Override
					public void onSuccess(final Map<String,String> loginResult) {
						// Hops back to the UI thread of sActivity before starting server
						// verification of the channel login data.
						sActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 调用渠道验证接口，验证成功后执行登录回调
								verifyToken(loginResult);
							}
						});
					}

					@Override
					public void onError(Map<String,Object> result) {
						// The adapter's error map is expected to hold a String under "msg".
						String msg = (String) result.get("msg");
						CallbackUtil.getLoginCallback().onLoginError(msg);
					}

					@Override
					public void onCancel(Map<String,Object> result) {

					}
				});
			}
		});
	}

	public void initPayments(String []payList, String []payCallbacks) {
		SDKAdapter.getInstance().initPayments(payList, payCallbacks);
	}

	public void pay(final HashMap<String,Object> data, final PayCallback callback, final Context context) {
		SHLog.i("sdk pay start");
		((Activity)context).runOnUiThread(()->{
			if (!isLogined) { // 判断用户是否登录
				SHToast.show(context, "Login First");
				return;
			}
			// Stored so that initPay and payInitSuccess can report every later outcome to this
			// callback.
			CallbackUtil.setCallback(callback);
			initPay(data);
		});
	}

	public void submitUserInfo(HashMap<String, String> infoMap) {

		final String type = infoMap.get("type");
		// A missing or empty "type" makes the call a no-op. A type not listed in the switch is
		// also ignored.
		if(type == null || "".equals(type)){
			return;
		}
		final String uname = infoMap.get("uname");
		final String serverId = infoMap.get("server_id");
		final String serverName = infoMap.get("server_name");
		final String roleId = infoMap.get("role_id");
		final String roleName = infoMap.get("role_name");
		// The level is kept in the role_level field as well as being passed on to uploadUserInfo.
		this.role_level = infoMap.get("level");
		final String vipLevel = infoMap.get("vip_level");
		final String roleCreateTime = infoMap.get("role_create_time");

		switch(type){
		case "createRole":
			// Every case passes sActivity, not a caller context, so uploads run on the singleton's
			// activity.
			uploadUserInfo(UploadType.CREATEROLE, sActivity, roleId,
					roleName, role_level, vipLevel, serverId, serverName,
					roleCreateTime);
			break;
		case "enterGame":
			uploadUserInfo(UploadType.ENTERGAME, sActivity, roleId,
					roleName, role_level, vipLevel, serverId, serverName,
					roleCreateTime);
			break;
		case "levelUp":
			uploadUserInfo(UploadType.LEVELUP, sActivity, roleId,
					roleName, role_level, vipLevel, serverId, serverName,
					roleCreateTime);
			break;
		case "exitGame":
			uploadUserInfo(UploadType.EXITGAME, sActivity, roleId,
					roleName, role_level, vipLevel, serverId, serverName,
					roleCreateTime);
			break;
		case "completeNewbie":
			uploadUserInfo(UploadType.TUTORIAL, sActivity, roleId,
					roleName, role_level, vipLevel, serverId, serverName,
					roleCreateTime);
			break;
		}
	}

	public void setSwitchAccountListener(){
		// Only clears the login flag. pay and uploadUserInfo are then refused until a new
		// verifyToken succeeds.
		getInstance(sActivity).isLogined = false;
	}

	public void sdkOnCreate(Activity activity){
		SDKAdapter.getInstance().onCreate(activity);
	}

	public void sdkOnPause(Activity activity) {
		long timeStamp = System.currentTimeMillis();
		JSONObject jo = new JSONObject();
		try {
			jo.put("sdkOnPause", "1" );
			jo.put("timeStamp", timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SHLog.i("sdk OnPause");
		// Forwards the pause to the channel adapter.
		SDKAdapter.getInstance().onPause(activity);
	}

	public void sdkOnStart(Activity activity){
		SDKAdapter.getInstance().onStart(activity);
	}

	public void sdkOnStop(Activity activity){
		SDKAdapter.getInstance().onStop(activity);
	}

	public void sdkOnRestart(Activity activity){
		SDKAdapter.getInstance().onRestart(activity);
	}

	public void sdkOnUserLeaveHint(Activity activity){
		SDKAdapter.getInstance().onUserLeaveHint(activity);
	}

	public void sdkOnResume(Activity activity) {
		long timeStamp = System.currentTimeMillis();
		JSONObject jo = new JSONObject();
		try {
			jo.put("sdkOnResume", "1" );
			jo.put("timeStamp", timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SHLog.i("sdk OnResume");
		SDKAdapter.getInstance().onResume(activity);
	}

	public void sdkOnNewIntent(Activity activity, Intent intent){
		// Only the intent is forwarded. The activity argument is not passed on.
		SDKAdapter.getInstance().onNewIntent(intent);
	}

	public void sdkOnConfigurationChanged(Configuration newConfig){}

	public void sdkOnRestoreInstanceState(Bundle savedInstanceState){}

	public void sdkOnSaveInstanceState(Bundle outState){}

	public void sdkOnDestroy(Activity activity) {
		long timeStamp = System.currentTimeMillis();
		JSONObject jo = new JSONObject();
		try {
			jo.put("sdkOnDestroy", "1" );
			jo.put("timeStamp", timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SHLog.i("sdk OnDestroy");
		SHLog.e("FloatWindosService is destroyed");
		SDKAdapter.getInstance().onDestroy(activity);
	}

	public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		SDKAdapter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void sdkOnActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		long timeStamp = System.currentTimeMillis();
		JSONObject jo = new JSONObject();
		try {
			jo.put("handleResult", "1" );
			jo.put("timeStamp", timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SHLog.i("sdk handleResult");
		SDKAdapter.getInstance().onActivityResult(requestCode,resultCode,data);
	}

	public void sdkOnWindowFocusChanged(boolean hasFocus) {
	}

	public void onBackPressed() {
	}

	/**
	 * This hook and the input hooks below always return false, reporting the event as not handled
	 * by the SDK.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * 初始化SDK
	 * @param context
	 * @param mInitCallback
	 */
	private void initSdk(final Context context, InitCallback mInitCallback) {
		// The settings listener runs UploadUtils.init only when settings load successfully. The
		// adapter gets its activity before initLogic starts its init.
		try {
			// 在每个初始化之前放置应该优先初始化的
			SDKSettings.initSetting(context, new SDKSettings.InitSettingListener() {
				@Override
				public void initSuccess() {
					UploadUtils.init(sActivity);
				}
			});
			SDKAdapter.getInstance().setActivity(sActivity);

			PreferencesUtils.getString(context, "username");
			// Defaults to true when nothing is stored, then writes false. Only the first launch
			// after a fresh install sees true.
			SDKSettings.isFirstRun = PreferencesUtils.getBoolean(context, "isFirstRun", true);
			if (SDKSettings.isFirstRun) {
				PreferencesUtils.putBoolean(context, "isFirstRun", false);
			}

			initLogic(context, mInitCallback);
		} catch (Exception e) {
			SHLog.e("Constant.INIT_FAILED : " + e.toString());
			SHToast.show(context, "Initialization Failure");
		}
	}


	/**
	 * 初始化SDK的逻辑
	 * @param context
	 * @param mInitCallback
	 */
	private void initLogic(Context context, InitCallback mInitCallback) {
		SHLog.i("sdk init start, is it center test : " + SDKSettings.isCenterTest);
		// In debug mode a long toast and an error log remind that the debug switch is on.
		if (SDKSettings.isDebug) {
			Toast.makeText(context,
					"当前开发环境\n正式环境请关闭调试信息\n在初始化中将isDebug设置为false",
					Toast.LENGTH_LONG).show();
			Log.e("SHLog",
					"当前开发环境\n正式环境请关闭调试信息\n在初始化中将isDebug设置为false");
		}
		// Center-test mode replaces the global Constant.BaseUrl and rebuilds the endpoint URLs on
		// the test base. This must come after initSDK has set the production URLs, which it
		// overrides.
		if (SDKSettings.isCenterTest) {
			Constant.BaseUrl = Constant.BaseUrl_CENTER_TEST;
			roleInfoUrl = Constant.BaseUrl_CENTER_TEST + "api/role_login.php";
			basePayUrl = Constant.BaseUrl_CENTER_TEST + "api/pay.php?";
			basePayInitUrl = Constant.BaseUrl_CENTER_TEST + "api/pay_ini.php";
			roleLoginFeedbackUrl = Constant.BaseUrl_CENTER_TEST + "api/role_login_feedback.php?";
			verifyTokenUrl = Constant.BaseUrl_CENTER_TEST
					+ "api/" + getChannel() + "/login.php";
		}
		initSDK(mInitCallback);
	}

	// 调用SDK的初始化方法
	private void initSDK(InitCallback callback) {
		// Both outcomes are posted to the UI thread of sActivity. A cancel reports nothing to the
		// InitCallback.
		SDKAdapter.getInstance().init(new ChannelInitCallback() {
			@Override
			public void onSuccess(Map<String, String> result) {
				sActivity.runOnUiThread(()->{
					callback.onInitSuccess(0, "success");
				});
			}

			@Override
			public void onError(Map<String,Object> result) {
				// The adapter's error map must carry an Integer under "code" and a String under
				// "message", or the cast and unboxing will throw.
				final int code = (Integer) result.get("code");
				final String message = (String) result.get("message");
				sActivity.runOnUiThread(()->{
					callback.onInitFailed(code, message);
				});
			}

			@Override
			public void onCancel(Map<String,Object> result) {

			}
		});
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean getLoginState() {
		return isLogined;
	}

	public void setLoginState(boolean isLoginState) {
		this.isLogined = isLoginState;
	}

	// 判断调试目录是否存在
	public boolean isDebugDirExist() {
		// Checks for the path "<external storage>/TDebug/". Only existence is tested, not whether
		// it is a directory.
		String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
		File debugdir = new File(sdCardDir + "TDebug" + File.separator);
		if (!debugdir.exists()) {
			return false;
		}
		return true;
	}

	private void initPay(HashMap<String,Object> data){
		// Every value in data is cast to String, so a non-String value throws ClassCastException
		// here on the UI thread.
		final String uid = (String) data.get("uid");
		role_id = (String) data.get("role_id");
		role_level = (String) data.get("role_level");
		final String role_name = (String) data.get("role_name");
		final String server_id = (String) data.get("server_id");
		final String server_name = (String) data.get("server_name");
		orderNo = (String) data.get("game_no");
		pay_money = (String) data.get("pay_money");
		final String order_desc = (String) data.get("order_desc");
		final String uname = (String) data.get("uname");
		final String product_name = (String) data.get("product_name");
		productId = (String) data.get("productId");
		final String order_name = (String) data.get("order_name");
		final String ext = (String) data.get("ext");
		final String ext1 = (String) data.get("ext1");
		final String versionCode = SDKSettings.versionCode + "";

		// Fifteen values are joined with commas in a fixed order. String concatenation turns a
		// missing value into the text "null". This one string is both the Base64 payload and the
		// MD5 sign input, so changing the order changes both.
		String p_str = uname + "," + SDKSettings.gameId + "," + SDKSettings.channelId + "," + uid
				+ "," + role_id + "," + role_name + "," + server_id + "," + server_name + ","
				+ orderNo + "," + pay_money + "," + productId + "," + order_desc + ","
				+ SDKSettings.google_advertising_id + "," + ext + "," + ext1;
		String base64Url = Utils.getBase64(p_str);
		String md5Url = Utils.getMD5(p_str);
		SHLog.w("p_str:" + p_str + ",\nbase64Url:" + base64Url + ",\nmd5Url:" + md5Url);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pay_param", base64Url);
		param.put("sign", md5Url);
		param.put("version", versionCode);
		param.put("level", role_level);
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(basePayInitUrl);

		// Failure codes reported to the PayCallback: -1 network error, -2 server answered with a
		// non-"0" ret, -3 unparseable JSON. payInitSuccess adds -3 for missing fields and -5 for
		// cancel.
		postFormBuilder.params(param).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				SHLog.e("request error : " + e.getMessage());
				CallbackUtil.getCallback().onPayFailed(-1, "pay init failed.");
			}

			@Override
			public void onResponse(String response, int code) {
				SHLog.d("pay init data:code=" + code + ",msg=" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only ret equal to the string "0" counts as success. The "msg" object then
					// carries the order data.
					if(jsonObject.getString("ret").equals("0")){
						payInitSuccess(jsonObject.getJSONObject("msg"), data);
					} else {
						SHLog.e("request failed : " + jsonObject.getString("msg"));
						CallbackUtil.getCallback().onPayFailed(-2, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SHLog.e("request exception : " + e.getMessage());
					CallbackUtil.getCallback().onPayFailed(-3, e.getMessage());
				}
			}
		});
	}

	private void payInitSuccess(JSONObject jsonObject, HashMap<String, Object> data){
		try {
			// pay_mode, order_num and exchange must all be present. A missing one throws
			// JSONException, which is reported as -3.
			String pay_mode = jsonObject.getString("pay_mode");
			sdkOrderNo = jsonObject.getString("order_num");

			final String productId = (String)data.get("productId");
			final String server_id = (String)data.get("server_id");
			final String role_id = (String)data.get("role_id");
			String exchange = jsonObject.getString("exchange");

			SHLog.d("payInitSuccess:"+jsonObject.toString());
			SHLog.w("pay_mode:"+pay_mode + " , sdkOrderNo:" + sdkOrderNo + "pay_mode:"+exchange);

			// Copies every game-supplied entry into the server's object, replacing any server
			// field of the same name. The merged object is what the adapter pays with.
			for(String key:data.keySet()){
				jsonObject.put(key,(String)data.get(key));
			}

			// game_id is sent to the adapter as an empty string. game_name is the app's label.
			jsonObject.put("game_id", "");
			jsonObject.put("game_name", Utils.getAppName(sActivity));

			SDKAdapter.getInstance().pay(jsonObject, new ChannelPayCallback(){

				@Override
				public void onSuccess(JSONObject mInfo) {
					// Success is reported as code 0. Errors go to onPayError, and cancel goes to
					// onPayFailed with -5.
					CallbackUtil.getCallback().onPaySuccess(0, "success");
				}

				@Override
				public void onError(JSONObject mInfo) {
					CallbackUtil.getCallback().onPayError("failed");
				}

				@Override
				public void onCancel(JSONObject mInfo) {
					CallbackUtil.getCallback().onPayFailed(-5, "pay cancel");

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			CallbackUtil.getCallback().onPayFailed(-3, e.getMessage());
		}
	}



	public void addLogoutListener(final LogoutCallback callback){

		// Only a successful logout clears isLogined and sets isStop. Error and cancel both report
		// failure and leave the login state unchanged.
		SDKAdapter.getInstance().addLogoutListener(new ChannelLogoutCallback(){
			@Override
			public void onSuccess(Map<String,String> result) {
				callback.onLogoutSuccess();
				isLogined = false;
				isStop = true;
			}

			@Override
			public void onError(Map<String,Object> result) {
				callback.onLogoutFailed();
			}

			@Override
			public void onCancel(Map<String,Object> result) {
				callback.onLogoutFailed();
			}
		});
	}

	public void addFbShareListener(FbShareLinkCallback callback){
		// Just stores the share callback for later use.
		mFbShareLinkCallback = callback;
	}

	public void exitGame(final ExitCallback callback) {
		SDKAdapter.getInstance().exitGame(new ChannelExitGameCallback() {
			@Override
			public void onSuccess(Boolean exit) {
				// The adapter's Boolean is not used: success always reports true, and error or
				// cancel report false.
				callback.onExit(true);
			}

			@Override
			public void onError(String msg) {
				callback.onExit(false);
			}

			@Override
			public void onCancel(String msg) {
				callback.onExit(false);
			}
		});

	}

	public void role_login_feedback(String uname, int server_id, boolean isSuccess) {
		// 检查serverId
		if(server_id<0){
			SHToast.dshow(sActivity, "Role login feedback ServerId is invalid.");
			SHLog.e("Role login feedback ServerId is invalid.");
			return;
		}

		String status = "";
		if(isSuccess){
			status = "1";
		}else {
			status = "0";
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("uname", uname);
			jo.put("game_code", SDKSettings.gameId);
			jo.put("server_id", server_id);
			jo.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The payload is the JSON object Base64-encoded and then URL-encoded.
		String feedback_info = Utils.getBase64(jo.toString());
		feedback_info = Utils.toURLEncoded(feedback_info);
		// The sign input lists the keys in alphabetical order. For example, gameId "12", server 3,
		// success and uname "u1" give "game_code=12&server_id=3&status=1&uname=u1", whose MD5 is
		// the sign.
		String pre_str = "game_code=" + SDKSettings.gameId
				+ "&server_id=" + server_id
				+ "&status=" + status
				+ "&uname=" + uname;
		String sign = Utils.getMD5(pre_str);
		SHLog.i("sdk role_login_feedback\n"
				+ "uname:" + uname + "\n"
				+ ",server_id:" + server_id + "\n"
				+ ",game_code:" + SDKSettings.gameId+ "\n"
				+ ",status:" + status + "\n"
				+ ",feedback_info:" + feedback_info + "\n"
				+ ",sign:" + sign + ".");
		SHToast.dshow(sActivity, "sdk role_login_feedback\n"
				+ ",uname:" + uname + "\n"
				+ ",server_id:" + server_id + "\n"
				+ ",game_code:" + SDKSettings.gameId
				+ "\n,status:" + status + "\n"
				+ ",feedback_info:" + feedback_info + "\n"
				+ ",sign:" + sign + ".");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("feedback", feedback_info);
		param.put("sign", sign);
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(roleLoginFeedbackUrl);

		// The response is only logged. The caller gets no result from this method.
		postFormBuilder.params(param).build().execute(new StringCallback(){
			@Override
			public void onError(Call call, Exception e, int id) {
				SHLog.e("request error : " + e.getMessage());
			}

			@Override
			public void onResponse(String response,int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String ret = jsonObject.getString("ret");
					if(ret.equals("0")){
						SHLog.i("post login feedback data success.");
					} else {
						SHLog.e("request failed : " + jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SHLog.e("request exception : " + e.getMessage());
				}
			}
		});

	}

	public void uploadUserInfo(final int type, final Context context, final String roleId, final String roleName, final String roleLevel, final String roleVipLevel, final String serverId, final String serverName, final String roleCreateTime) {
		SHLog.i("sdk uploadUserInfo,type:" + type + ",roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ", vipLevel:" + roleVipLevel + ",serverId:" + serverId + ",serverName:" + serverName + ",roleCreateTime:" + roleCreateTime + ".");
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isLogined) { // 判断用户是否登录
					SHToast.show(context, "Login First");
					return;
				}

				String action = "";
				if (type == UploadType.CREATEROLE) {
					SHLog.i("acme------------------------uploadUserInfo--CREATEROLE");
					action = "createRole"; // 创建角色
					// Role creation and level-up also push the role data to the adapter, tagged
					// "1" and "2" respectively.
					UploadUtils.uploadRole(sActivity, "roleId",
							roleId);
					SDKAdapter.getInstance().setData(roleId, roleName,
							roleLevel, roleVipLevel, serverId, serverName,
							roleCreateTime, "1");
				} else if (type == UploadType.ENTERGAME) {
					SHLog.i("acme------------------------uploadUserInfo--ENTERGAME");
					action = "enterGame";// 进入游戏
					UploadUtils.uploadGameLoginSuccess(sActivity);
				} else if (type == UploadType.EXITGAME) {
					SHLog.i("acme------------------------uploadUserInfo--EXITGAME");
					action = "exitGame";// 退出游戏
				} else if (type == UploadType.LEVELUP) {
					SHLog.i("acme------------------------uploadUserInfo--LEVELUP");
					action = "levelUp";// 升等级
					UploadUtils.uploadLevel(sActivity, roleLevel);
					SDKAdapter.getInstance().setData(roleId, roleName,
							roleLevel, roleVipLevel, serverId, serverName,
							roleCreateTime, "2");
				} else if (type == UploadType.TUTORIAL) {
					UploadUtils.uploadTutorial(sActivity);
				}

				// This check runs after the per-type uploads above, so those uploads still happen
				// when the server post is skipped for missing parameters.
				if (!"".equals(action)) {
					SHLog.i("acme------------------------uploadUserInfo");
					// vip level and role creation time are not required. The other five fields
					// must be non-null and non-empty.
					if (judgeStrNull(roleId) || judgeStrNull(roleName) || judgeStrNull(roleLevel)
							|| judgeStrNull(serverId) || judgeStrNull(serverName)) {
						SHToast.show(context, "Missing Parameter");
						return;
					}

					// Keys are in alphabetical order. For example, channel 1, game 2, level 5,
					// role r1/Ann, server 3, type levelUp and uname u1 give
					// "channel_code=1&game_code=2&level=5&role_id=r1&role_name=Ann&server_id=3&type=levelUp&uname=u1".
					// The uname comes from SDKSettings, set by verifyToken.
					String pre_str = "channel_code=" + SDKSettings.channelId
							+ "&game_code=" + SDKSettings.gameId
							+ "&level=" + roleLevel
							+ "&role_id=" + roleId
							+ "&role_name=" + roleName
							+ "&server_id=" + serverId
							+ "&type=" + action
							+ "&uname=" + SDKSettings.uname;
					String sign = Utils.getMD5(pre_str);
					// 创建JSONObject对象
					JSONObject jo = new JSONObject();
					try {
						jo.put("game_code", SDKSettings.gameId);
						jo.put("channel_code", SDKSettings.channelId);
						jo.put("uname", SDKSettings.uname);
						jo.put("role_id", roleId);
						jo.put("role_name", roleName);
						jo.put("server_id", serverId);
						jo.put("level", roleLevel);
						jo.put("type", action);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SHLog.i("jo.toString:" + jo.toString());
					String http_data = Utils.getBase64(jo.toString());
					String role_login = Utils.toURLEncoded(http_data);
					// This URL is only logged. The request itself posts role_login and sign as
					// form fields to roleInfoUrl.
					String url_roleUploadUser = roleInfoUrl
							+ "?role_login=" + role_login
							+ "&sign=" + sign;
					SHLog.i("shsdk_upload_ing url:" + url_roleUploadUser);
					SHToast.dshow(context,
							"pre_str:" + pre_str
									+ "\njo.toSTring:" + jo.toString()
									+ "\nrole_login:" + role_login
									+ "\nsign:" + sign
					);

					HashMap<String, String> param = new HashMap<String, String>();
					param.put("role_login", role_login);
					param.put("sign", sign);
					PostFormBuilder postFormBuilder = OkHttpUtils.post().url(roleInfoUrl);

					postFormBuilder.params(param).build().execute(new StringCallback(){
						@Override
						public void onError(Call call, Exception e, int id) {
							SHLog.e("request error : " + e.getMessage());
						}

						@Override
						public void onResponse(String response,int id) {
							SHLog.d("uploadUserInfo data:code=" + id + ",msg=" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								String ret = jsonObject.getString("ret");
								if(ret.equals("0")){
									SHLog.i("uploadUserInfo success ");
								} else {
									SHLog.e("request failed : " + jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								SHLog.e("request exception : " + e.getMessage());
							}
						}
					});

				}
			}
		});

	}

	/**
	 * 判断data是否为空
	 * @param str
	 * @return true-为空 false-不为空
	 */
	private boolean judgeStrNull (String str){
		// Returns true for null or the empty string. A whitespace-only value such as " " counts as
		// present.
		if (str == null) {
			return true;
		}
		if (str.equals("")) {
			return true;
		}
		return false;
	}

	private void verifyToken(Map<String,String> loginInfo){
		// The TreeMap keeps keys in ascending order, which fixes the order of the signed string.
		TreeMap<String,String> params = new TreeMap<>();
		params.put("game_code", SDKSettings.gameId);
		params.put("channel_code",SDKSettings.channelId);
		params.put("sys_type","android");
		params.put("device_id",SDKSettings.google_advertising_id);
		params.put("device_type",Utils.getDeviceModel());
		params.put("device_version",Utils.getDeviceVersion());

		// Channel login values are added last, so any key they share with the defaults above
		// replaces the default.
		params.putAll(loginInfo);

		StringBuilder str = new StringBuilder();
		JSONObject jo = new JSONObject();
		try {
			for(String key : params.keySet()){
				String value = params.get(key);
				// Each pair is appended as "key=value&" and also written to the JSON object, so
				// the signed text and the payload hold the same pairs.
				str.append(key).append("=").append(value).append("&");
				jo.put(key,value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Drops the trailing "&". The six default keys guarantee the builder is never empty, so
		// this cannot go out of range.
		String pre_str = str.substring(0,str.length() - 1);
		String sign = Utils.getMD5(pre_str);
		// The payload is the JSON Base64-encoded and then URL-encoded, sent together with the MD5
		// sign.
		String login_info = Utils.getBase64(jo.toString());
		login_info = Utils.toURLEncoded(login_info);
		Map<String, String> param = new HashMap<>();
		param.put("login_info", login_info);
		param.put("sign", sign);

		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(verifyTokenUrl);
		SHLog.i("verify token :" + params);
		postFormBuilder.params(param).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				SHLog.e("request error : " + e.getMessage());
				// Every failure path reports -1 to the login callback and clears the login state.
				CallbackUtil.getLoginCallback().onLoginFailed(-1, e.getMessage());
				SDKEntry.getInstance(sActivity).setLoginState(false);
			}

			@Override
			public void onResponse(String response, int code) {
				SHLog.d("login data:code=" + code + ",msg=" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("ret").equals("0")) {
						// A successful response's msg object must contain uid, timestamp, tokenid
						// and uname. A missing one falls into the JSONException branch.
						JSONObject msg = jsonObject.getJSONObject("msg");

						final String uid = msg.getString("uid");
						final String timeStamp = msg.getString("timestamp");
						final String token = msg.getString("tokenid");
						final String uname = msg.getString("uname");

						// These globals are read later, for example SDKSettings.uname in the sign
						// of uploadUserInfo.
						SDKSettings.uname = uname;
						SDKSettings.uid = uid;
						SDKSettings.tokenid = token;
						SDKSettings.timestamp = timeStamp;

						LoginResult loginResult = new LoginResult();
						loginResult.setUid(uid);
						loginResult.setTimeStamp(timeStamp);
						loginResult.setToken(token);
						loginResult.setUname(uname);

						// The login flag is set before the callback runs, so the game may call pay
						// from inside onLoginSuccess.
						SDKEntry.getInstance(sActivity).setLoginState(true);
						// The second onResponse argument, named code here, is passed through as
						// the success code.
						CallbackUtil.getLoginCallback().onLoginSuccess(code, loginResult);
					} else {
						SHLog.e("request failed : " + jsonObject.getString("msg"));
						CallbackUtil.getLoginCallback().onLoginFailed(-1, jsonObject.getString("msg"));
						SDKEntry.getInstance(sActivity).setLoginState(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SHLog.e("request exception : " + e.getMessage());
					CallbackUtil.getLoginCallback().onLoginFailed(-1, e.getMessage());
					SDKEntry.getInstance(sActivity).setLoginState(false);
				}
			}
		});


	}

	private String getChannel(){
		// Fixed path segment used only to build verifyTokenUrl.
		return "zhangyu";
	}

}
