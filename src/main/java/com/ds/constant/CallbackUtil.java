/*
 * Keeps the pay, login and Google-pay-start callbacks in static fields, so code elsewhere can
 * register a listener with a setter and fetch it later. Each setter overwrites the previous value,
 * so only the latest listener of each kind is kept, and the getters return null until their setter
 * runs.
 */
package com.ds.constant;

import com.ds.sdk.callback.LoginCallback;
import com.ds.sdk.callback.PayCallback;
import com.ds.sdk.callback.StartGooglePayCallback;

/**
 * @Description: 静态保存回调变量
 */
public class CallbackUtil {

    public static PayCallback callback;

    public static LoginCallback loginCallback;

    public static StartGooglePayCallback startGooglePayCallback;

    public static void setCallback(PayCallback cb) {
        callback = cb;
    }

    public static PayCallback getCallback() {
        return callback;
    }

    public static void setLoginCallback(LoginCallback loginCallback) {
        CallbackUtil.loginCallback = loginCallback;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setStartGooglePayCallback(StartGooglePayCallback startGooglePayCallback) {
        CallbackUtil.startGooglePayCallback = startGooglePayCallback;
    }

    public static StartGooglePayCallback getStartGooglePayCallback() {
        return startGooglePayCallback;
    }
}
