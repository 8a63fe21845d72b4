/*
 * Callbacks the game implements to receive SDK results: login outcome, account switch, purchases,
 * in-app query JSON, language change and SDK failures.
 */
package com.sytavel.hzplatform;

/**
 * 游戏监听SDK结果的接口, 由SDKAgent回调
 */
public interface IHZSDKListener {

    void onLoginSuccess(String uid);

    void onLoginFail(int code, String msg);

    void onSwitchAccount();

    void onPaySuccess(String productId);

    void onPaySuccess2(String productId, int status);

    void onInAppQuerySuccess(String paysJson);

    void onUpdateLanguage(String lang);

    void onSdkFail(int code, String msg);
}
