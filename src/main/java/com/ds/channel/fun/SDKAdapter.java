/*
 * Bridges the game SDK's channel calls to the HZPlatform SDK through one lazily created instance.
 * setActivity must come first, because init, login and pay hand the stored Activity to HZPlatform.
 * init then initializes the platform, reports success to the init callback at once and registers
 * one listener. That listener routes later platform events to callbacks stored by earlier calls:
 * login results go to the callback saved by login, account switches to the one from
 * addLogoutListener, and payment success to the one saved by pay. Most activity lifecycle calls
 * are forwarded to HZActivityDelegate, and pay turns the game's price code into the channel amount
 * through moneyMap.
 */
package com.ds.channel.fun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.ds.sdk.callback.ChannelBindCallback;
import com.ds.sdk.callback.ChannelExitGameCallback;
import com.ds.sdk.callback.ChannelGrantAuthorizationCallback;
import com.ds.sdk.callback.ChannelInitCallback;
import com.ds.sdk.callback.ChannelLoginCallback;
import com.ds.sdk.callback.ChannelLogoutCallback;
import com.ds.sdk.callback.ChannelPayCallback;
import com.ds.util.SDKSettings;
import com.ds.util.SHLog;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.HZActivityDelegate;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * Title: SDKAdapter
 *
 * Description: 渠道功能适配类
 */
public class SDKAdapter {
	
	private static final String TAG = "SDKAdapter";

    public static final int LOGIN_TYPE_DEVICE = 1;
    public static final int LOGIN_TYPE_EMAIL = 2;
    public static final int LOGIN_TYPE_MOBIL = 3;
    public static final int LOGIN_TYPE_APPLE = 4;
    public static final int LOGIN_TYPE_GOOGLE = 5;
    public static final int LOGIN_TYPE_FACEBOOK = 6;
    public static int lastLoginType = -1;

    public static final String LOG_EVENT = "event";
    public static final String LOG_CURRENCY = "currency";
    public static final String LOG_REVENUE = "revenue";
    public static final String LOG_ORDER_ID = "orderId";

    public static final int LOGIN_CALLBACK_RESULT = 1339;
    public static final int REQUESTCODE_SWITCH_ACCOUNT = 990;
    public static final int REQUESTCODE_BIND_FACEBOOK = 997;
    public static final int REQUESTCODE_BIND_GOOGLE = 998;
    public static final int REQUESTCODE_EXIT_GAME = 999998;
    public static final int REQUESTCODE_GRANT_AUTHORIZATION = 999999;

    /**
     * Set by setActivity and shared by init, login, pay and the toast helpers. It is never cleared
     * here, so it holds the last Activity passed in.
     */
    private Activity mActivity;
    private ChannelInitCallback mChannelInitCallback;
    /**
     * Set by login and read by the listener's login success and failure handlers, so login must
     * run before the platform reports a login result.
     */
    private ChannelLoginCallback mChannelLoginCallback;
    /**
     * Set by addLogoutListener. onSwitchAccount calls it, so it must be registered before an
     * account switch happens.
     */
    private ChannelLogoutCallback mChannelLogoutCallback;
    private ChannelExitGameCallback mChannelExitGameCallback;
    private ChannelGrantAuthorizationCallback mChannelGrantAuthorizationCallback;
    private ChannelBindCallback mGoogleChannelBindCallback;
    private ChannelBindCallback mFacebookChannelBindCallback;

    /**
     * Replaced on each pay call, so a payment success event is reported to the most recent caller
     * of pay.
     */
    private ChannelPayCallback channelPayCallback;

    private AlertDialog alertDialog;
    
    /**
     * volatile, so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static SDKAdapter instance;

    // pay_money (in cents) -> amount passed to the channel sdk
    private Map<String, Integer> moneyMap = new HashMap<>();
    /**
     * pay() looks up pay_money as an exact string key. For example, "499" sends 30 to the channel.
     * A value that is not listed here is refused by pay() as a parameter error.
     */
    private SDKAdapter() {
        // The map is a fresh field, so this block fills the thirteen price entries once per
        // instance.
        if (moneyMap.size()==0) {
            moneyMap.put("99", 6);
            moneyMap.put("499", 30);
            moneyMap.put("999", 68);
            moneyMap.put("1999", 128);
            moneyMap.put("2999", 198);
            moneyMap.put("4999", 328);
            moneyMap.put("9999", 648);
            moneyMap.put("199", 12);
            moneyMap.put("1499", 98);
            moneyMap.put("6999", 448);
            moneyMap.put("299", 18);
            moneyMap.put("699", 45);
            moneyMap.put("999900", 9999);
        }
    }
    
    /**
     * 获取SDKAdapter实例
     *
     * @return SDKAdapter单例实例
     */
    public static SDKAdapter getInstance() {
        // The first null check skips locking once the instance exists. The second check, inside
        // the lock, keeps two threads from each creating an instance.
        if (null == instance) {
            synchronized (SDKAdapter.class) {
                if (null == instance) {
                    instance = new SDKAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * 
     * 功能描述: 设置activity
     *
     * @param mActivity
     * @return void
     */
    public void setActivity(Activity mActivity) {
        SHLog.i("set activity invoked");
        this.mActivity = mActivity;
    }

    /**
     * 
     * 功能描述: 初始化渠道sdk
     *
     * @param mChannelInitCallback
     * @return void
     */
    public void init(ChannelInitCallback mChannelInitCallback) {
    	SHLog.i("channnel sdk init invoked");
        this.mChannelInitCallback = mChannelInitCallback;
        // The platform is initialized with whatever Activity setActivity stored, so setActivity
        // must be called first.
        HZPlatform.getInstance().init(mActivity);

        initChannelListener();
    }

    /**
     * 功能描述:  通知SDK初始化Payments相关信息
     */
    public void initPayments(String[] paymentsId, String[] paymentsPrice) {
        SHLog.i("channnel sdk initPayments invoked");
        // paymentsId must be non-null. Its entries are only logged here, and both arrays go to
        // HZPlatform unchanged.
        int len = paymentsId.length;
        for (int i = 0; i < len; i++) {
            SHLog.i("channnel sdk initPayment : " + paymentsId[i]);
        }
        //根据需要设置初始化信息
        HZPlatform.getInstance().initPayments(paymentsId, paymentsPrice);
    }

    private void initChannelListener() {
        // The init callback is told of success before the platform listener is registered. A later
        // onSdkFail is only logged, so this success does not wait on the platform.
        mChannelInitCallback.onSuccess(null);

        HZPlatform.getInstance().setSDKListener(new IHZSDKListener(){

            @Override
            public void onUpdateLanguage(String lang) {

            }

            @Override
            public void onSdkFail(int errorcode, String errormsg) {
                SHLog.e("channel sdk init failed, code : " + errorcode + ", msg : " + errormsg);
            }

            @Override
            public void onLoginSuccess(String uid) {
                SHLog.i("channel sdk login success, uid : " + uid);
                // The uid reaches the game as the single entry user_id. The float ball is shown
                // only after the login callback returns.
                Map<String, String> map = new TreeMap<String, String>();
                map.put("user_id", uid);
                mChannelLoginCallback.onSuccess(map);
                HZPlatform.getInstance().showFloatBall();
            }

            @Override
            public void onInAppQuerySuccess(String buyInfoJson) {

            }

            @Override
            public void onPaySuccess(String cpOrderNo) {
                SHLog.i("channel sdk pay success, productId : " + cpOrderNo);
                // Both payment success handlers report the same {code: 0, msg: "success"} object.
                // The order number is only logged, and the status in onPaySuccess2 is not passed
                // on.
                JSONObject returnJson = new JSONObject();
                try {
                    returnJson.put("code", 0);
                    returnJson.put("msg", "success");
                    channelPayCallback.onSuccess(returnJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPaySuccess2(String cpOrderNo, int status) {
                SHLog.i("channel sdk pay2 success, productId : " + cpOrderNo);
                JSONObject returnJson = new JSONObject();
                try {
                    returnJson.put("code", 0);
                    returnJson.put("msg", "success");
                    channelPayCallback.onSuccess(returnJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSwitchAccount() {
                SHLog.i("channel sdk switch account success");
                // A platform account switch is reported to the game as a logout with no data.
                mChannelLogoutCallback.onSuccess(null);
            }

            @Override
            public void onLoginFail(int errorcode, String errormsg) {
                SHLog.e("channel login error : " + errormsg);
                // Only the message reaches the game, under the key msg. The error code is not
                // passed on.
                Map<String, Object> map = new HashMap<>();
                map.put("msg", errormsg);
                mChannelLoginCallback.onError(map);
            }
        });
    }

    /**
     * 
     * 功能描述: 退出游戏，保存退出回调
     *
     * @param mChannelExitGameCallback
     * @return void
     */
    public void exitGame(ChannelExitGameCallback mChannelExitGameCallback) {
    	SHLog.i("channnel sdk exit invoked");
        // The platform has no exit step of its own, so the exit is confirmed at once.
        this.mChannelExitGameCallback = mChannelExitGameCallback;
        mChannelExitGameCallback.onSuccess(true);
    }

    /**
     * 
     * 功能描述: 透传onActivityResult方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return void
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	SHLog.i("channnel sdk onActivityResult invoked");
        // Every activity result is forwarded whatever its request code.
        HZActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    private void showToastBindSuccess() {
        // Toasts must be shown on the UI thread, so the toast is posted there. This lets callbacks
        // running on other threads use the helper.
        mActivity.runOnUiThread(() -> {
            Toast.makeText(mActivity, "綁定成功", Toast.LENGTH_SHORT).show();
        });
    }

    private void showToastBindError(String msg) {
        mActivity.runOnUiThread(() -> {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 
     * 功能描述: 透传onCreate方法
     *
     * @param activity
     * @return void
     */
    public void onCreate(Activity activity) {
    	// Only logs. Nothing is forwarded to the platform for onCreate.
    	SHLog.i("channnel sdk onCreate invoked");

    }

    /**
     * 
     * 功能描述: 透传onNewIntent方法
     *
     * @param intent
     * @return void
     */
    public void onNewIntent(Intent intent) {
    	// Only logs. The intent is not passed to the platform.
    	SHLog.i("channel sdk onNewIntent invoked");
    	
    }

    /**
     * 
     * 功能描述: 透传onDestroy方法
     *
     * @param activity
     * @return void
     */
    public void onDestroy(Activity activity) {
    	SHLog.i("channel sdk onDestroy invoked");
        HZActivityDelegate.onDestroy();

    }

    /**
     * 
     * 功能描述: 透传onStart方法
     *
     * @param activity
     * @return void
     */
    public void onStart(Activity activity) {
        SHLog.i("channel sdk onStart invoked");
        HZActivityDelegate.onStart();
    }

    /**
     * 
     * 功能描述: 透传onStop方法
     *
     * @param activity
     * @return void
     */
    public void onStop(Activity activity) {
    	SHLog.i("channel sdk onStop invoked");
        HZActivityDelegate.onStop();
    }

    /**
     * 
     * 功能描述: 透传onResume方法
     *
     * @param activity
     * @return void
     */
    public void onResume(Activity activity) {
    	SHLog.i("channel sdk onResume invoked");
        HZActivityDelegate.onResume();
    }

    /**
     * 
     * 功能描述: 透传onPause方法
     *
     * @param activity
     * @return void
     */
    public void onPause(Activity activity) {
    	SHLog.i("channel sdk onPause invoked");
        HZActivityDelegate.onPause();
    }

    /**
     * 
     * 功能描述: 透传onRestart方法
     *
     * @param activity
     * @return void
     */
    public void onRestart(Activity activity) {
    	SHLog.i("channel sdk onRestart invoked");
        HZActivityDelegate.onRestart();
    }

    /**
     * 回调 对应activity 的 OnRequestPermissionsResult 方法
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	SHLog.i("channel sdk onRequestPermissionsResult invoked");
        HZActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 回调 对应activity 的 onUserLeaveHint方法
     */
    public void onUserLeaveHint(Activity activity) {
    	SHLog.i("channel sdk onUserLeaveHint invoked");
        HZActivityDelegate.onUserLeaveHint();
    }

    /**
     * 
     * 功能描述: 设置游戏信息
     *
     * @param rId
     * @param rName
     * @param rLevel
     * @param rVip
     * @param sId
     * @param sName
     * @param ext1
     * @param ext "1" 登录角色, "2" 更新角色
     * @return void
     */
    public void setData(String rId, String rName, String rLevel, String rVip, String sId, String sName, String ext1, String ext) {
    	SHLog.i("channel sdk setData invoked, ext is : " + ext);
        GameRole gameRole = new GameRole();
        // rId, rLevel and rVip must be numeric strings. A parse failure throws
        // NumberFormatException to the caller before any role is sent.
        gameRole.setRoleId(Long.parseLong(rId));
        gameRole.setServer(sId);
        gameRole.setRolename(rName);
        gameRole.setVip(Integer.parseInt(rVip));
        gameRole.setLevel(Long.parseLong(rLevel));
        // ext "1" reports a role login and "2" a role update. Any other value builds the role but
        // sends nothing.
        if("1".equals(ext))	{
        	SHLog.i("channel sdk setData invoked, loginRole");
            HZPlatform.getInstance().loginRole(gameRole);
        } else if("2".equals(ext))	{
        	SHLog.i("channel sdk setData invoked, updateRole");
            HZPlatform.getInstance().updateRole(gameRole);
        }
    }

    /**
     * 
     * 功能描述: 登录
     *
     * @param mChannelLoginCallback
     * @return void
     */
    public void login(ChannelLoginCallback mChannelLoginCallback) {
    	SHLog.i("channel sdk login invoked");
        this.mChannelLoginCallback = mChannelLoginCallback;
        // A null Activity is only logged, and HZPlatform.login still receives it.
        if (mActivity == null) {
        	SHLog.i("mActivity is null.");
        }
        HZPlatform.getInstance().login(mActivity);
    }

    /**
     * 
     * 功能描述: 登出监听
     *
     * @param mChannelLogoutCallback
     * @return void
     */
    public void addLogoutListener(ChannelLogoutCallback mChannelLogoutCallback) {
        this.mChannelLogoutCallback = mChannelLogoutCallback;
    }

    /**
     * product_id takes precedence over productId, and if neither is present the product id is "".
     * A missing field, or a pay_money that the price table lacks, reaches the callback's onError.
     */
    public void pay(JSONObject payParams, ChannelPayCallback mChannelPayCallback) {
        try {
            String productId = "";
            if (payParams.has("product_id")) {
                productId = payParams.getString("product_id");
            } else if (payParams.has("productId")) {
                productId = payParams.getString("productId");
            }
            // order_num is required. The order number sent to the channel is prefixed with the
            // game id: game 12 and order A1 give "12-A1".
            String orderNum = payParams.getString("order_num");
            String outOrderNo = SDKSettings.gameId + "-" + orderNum;
            // server_id, role_id and pay_money are read with get and then cast, so they must be
            // JSON strings. A missing key still throws JSONException and reaches onError.
            String serverId = (String) payParams.get("server_id");
            String roleId = (String) payParams.get("role_id");
            String roleName = payParams.getString("role_name");
            // product_name is read only so that its absence throws and fails the payment as a
            // parameter error.
            payParams.getString("product_name");
            String roleLevel = payParams.getString("role_level");
            String payMoney = (String) payParams.get("pay_money");
            if (!moneyMap.containsKey(payMoney)) {
                // Throwing a JSONException sends an unknown price code down the same
                // parameter-error path as a missing field.
                throw new JSONException("pay_money not in the price table: " + payMoney);
            }
            int amount = moneyMap.get(payMoney);
            // The callback is stored only after validation passes. The catch block stores it too,
            // so payCallbackError can reach it on both paths.
            channelPayCallback = mChannelPayCallback;
            Payment mPayment = new Payment();
            mPayment.setAmount(amount);
            mPayment.setProductId(productId);
            // roleId and roleLevel must parse as long. A NumberFormatException is not a
            // JSONException, so it leaves this method uncaught.
            mPayment.setRoleId(Long.parseLong(roleId));
            mPayment.setServer(serverId);
            mPayment.setLevel(Long.parseLong(roleLevel));
            mPayment.setRolename(roleName);
            mPayment.setOutOrderNo(outOrderNo);
            SHLog.i("channel pay info is : { amount : " + amount + ", productId : " + productId + ", roleId : " + roleId + ", serverId : " + serverId +
                    ", roleLevel : " + roleLevel + ", roleName : " + roleName + ", outOrder : " + outOrderNo + "}");
            // Success is reported later through the listener's onPaySuccess handlers.
            HZPlatform.getInstance().pay(mActivity, mPayment);
        } catch (JSONException e) {
            SHLog.e("channel pay exception : " + e.getMessage());
            e.printStackTrace();
            channelPayCallback = mChannelPayCallback;
            payCallbackError(HZConstants.SYTAVEL_SDK_ERROR_PARAM, e.getMessage());
        }
    }

    /**
     * Builds a {code, msg} object and reports it through onError. If no callback has been stored,
     * the error is dropped.
     */
    private void payCallbackError(int code, String msg) {
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("code", code);
            returnJson.put("msg", msg);
            if (channelPayCallback != null) {
                channelPayCallback.onError(returnJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
