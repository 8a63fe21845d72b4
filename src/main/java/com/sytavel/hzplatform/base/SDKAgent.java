/*
 * Fans SDK events out to the game and to Activity lifecycle hooks. A lazily created singleton
 * holds a list of game listeners and a list of activity callbacks, and each dispatch method loops
 * over one of those lists in insertion order. onSdkFail also records tracking events for payment,
 * registration and login-check failures. onSwitchAccount logs out through HZPlatform before it
 * notifies anyone.
 */
package com.sytavel.hzplatform.base;

import android.content.Intent;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IActivityCallback;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;
import com.sytavel.hzplatform.plugin.HZTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sdk代理
 */
public class SDKAgent {
    public static SDKAgent instance;

    /**
     * Replaced wholesale by setSDKListener, so it holds at most one listener; a dispatch loop
     * already running keeps iterating the old list if a listener re-registers during it.
     */
    public List<IHZSDKListener> listeners;
    /**
     * Keeps registration order, which is the order in which lifecycle events are delivered.
     */
    public List<IActivityCallback> activityCallbacks;

    public SDKAgent() {
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
    }

    public static SDKAgent getInstance() {
        if (instance == null) {
            instance = new SDKAgent();
        }
        return instance;
    }

    /****************************
     * 游戏回调
     ****************/

    public void onLoginSuccess(String msg) {
        for (IHZSDKListener listener : listeners) {
            listener.onLoginSuccess(msg);
        }
    }

    public void onPaySuccess(String msg) {
        for (IHZSDKListener listener : listeners) {
            listener.onPaySuccess(msg);
        }
    }

    public void onSwitchAccount() {
        // Login data is cleared and the float ball hidden before listeners hear about the switch,
        // so a listener that starts a new login sees a logged-out state.
        HZPlatform.getInstance().logout();
        for (IHZSDKListener listener : listeners) {
            listener.onSwitchAccount();
        }
    }

    public void onUpdateLanguage(String language) {
        for (IHZSDKListener listener : listeners) {
            listener.onUpdateLanguage(language);
        }
    }

    /**
     * SDK失败回调
     * -3  登陆失败
     * -201  注册失败
     * -400, -401  支付失败
     */
    public void onSdkFail(int respCode, String msg) {
        // Every failure is logged and passed to the listeners first; the switch only adds tracking
        // for the listed codes, and other codes produce no event.
        Log.e("HZSDK: Fail code", respCode + " msg:" + msg);
        for (IHZSDKListener listener : listeners) {
            listener.onSdkFail(respCode, msg);
        }
        switch (respCode) {
            case HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED:
            case HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED:
                // Payment failures are tracked twice under the same event name: once bare and once
                // with the code and message attached.
                HZTrack.getInstance().trackEvent(HZConstants.SYTAVEL_SDK_EVENT_PAY_FAIL);
                Map<String, Object> params = new HashMap<>();
                params.put("code", respCode);
                params.put("msg", msg);
                HZTrack.getInstance().trackEvent(HZConstants.SYTAVEL_SDK_EVENT_PAY_FAIL, params);
                break;
            case HZConstants.SYTAVEL_SDK_ERROR_REGISTER_FAIL:
                // Reuses the params variable declared in the first case, since switch cases share
                // one scope; each case assigns a fresh map before use.
                params = new HashMap<>();
                params.put("code", respCode);
                params.put("msg", msg);
                HZTrack.getInstance().trackEvent(HZConstants.SYTAVEL_SDK_EVENT_REGIS_FAIL, params);
                break;
            case HZConstants.SYTAVEL_SDK_ERROR_CHECKFAILED:
                params = new HashMap<>();
                params.put("code", respCode);
                params.put("msg", msg);
                HZTrack.getInstance().trackEvent(HZConstants.SYTAVEL_SDK_EVENT_LOGIN_FAIL, params);
                break;
        }
    }

    public void onPaySuccess2(String paymentId, int type) {
        for (IHZSDKListener listener : listeners) {
            listener.onPaySuccess2(paymentId, type);
        }
    }

    public void onInAppQuerySuccess(String paysJson) {
        for (IHZSDKListener listener : listeners) {
            listener.onInAppQuerySuccess(paysJson);
        }
    }

    /*************************** Activity Callback*****************/

    public void onCreate() {
        // The null check covers the public field being cleared from outside.
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * Every callback receives the result whatever the requestCode, so each callback has to filter
     * for its own request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onUserLeaveHint() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onUserLeaveHint();
            }
        }
    }

    /****************
     * 设置监听
     ********************/

    /**
     * 设置监听器
     *
     * @param listener sdk监听器
     */
    public void setSDKListener(IHZSDKListener listener) {
        // A new list is created on each call, so this replaces any earlier listener instead of
        // adding to it; passing null leaves no listeners at all.
        listeners = new ArrayList<>();
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        // Null and already-registered callbacks are ignored, so registering the same object twice
        // still delivers each event once.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void removeActivityCallback(IActivityCallback callback) {
        if (callback != null) {
            // remove(Object) drops the first matching entry, and because setActivityCallback
            // prevents duplicates, that entry is the only one.
            if (activityCallbacks.contains(callback)) {
                activityCallbacks.remove(callback);
            }
        }
    }

}
