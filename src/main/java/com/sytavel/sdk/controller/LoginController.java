/*
 * Signs users in, registers them and binds third-party accounts through the SDK's HTTP API. Each
 * login method stores the calling Activity in the inherited mActivity field, registers the device
 * with analytics, merges device and game values from getBaseLoginParams with its credentials,
 * shows a loading wheel and posts to its endpoint. The response callback hides the wheel and
 * passes the JSON to loginHandler. On code 0, loginHandler saves the account, fills the shared
 * user info, notifies SDKAgent, checks pending purchases, tracks the login and starts
 * requestUpdateIdfa. Bind and register calls post smaller maps and only report the outcome through
 * RequestCallback; mActivity is overwritten by each of them too.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.IDFAUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZPay;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.WheelLoading;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves all login flows, so mActivity always holds the Activity from the most
 * recent request, and callbacks that read the field use that one rather than the one their own
 * request was started with.
 */
public class LoginController extends BaseController {

    public static LoginController mInstance = null;
    /**
     * Server error messages that start with one of these two prefixes are shown as an alert dialog
     * with the prefix removed; any other message is shown as a toast.
     */
    public static String ALERT_TYPE = "100:";
    public static String ALERT_TYPE2 = "#{";



    /**
     * Synchronized so two threads making the first call cannot each create a separate controller.
     */
    public static synchronized LoginController getInstance() {
        if (mInstance == null) {
            mInstance = new LoginController();
        }
        return mInstance;
    }



    /**
     * Common device and game fields sent by the three login methods; register and bind requests do
     * not include them. The ssid is read from the current Wi-Fi connection at call time.
     */
    private Map<String, Object> getBaseLoginParams(Activity activity){
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("os", getUserInfo().os);
        params.put("osVersion", getUserInfo().osVersion);
        params.put("model", getUserInfo().model);
        params.put("gameId", getUserInfo().gameId);
        params.put("deviceId", getUserInfo().deviceId);
        params.put("ssid", DeviceUtil.getWifiSSID(activity));
        params.put("channel", getUserInfo().channel);
        params.put("locale", getUserInfo().lang);

        return params;
    }



    /**
     * Returns true once a non-null result has been handled on either branch, and false for a null
     * result or a JSONException; the callers here ignore the return value. Because the exception
     * is swallowed, a missing key stops processing part-way with no further callback.
     */
    private boolean loginHandler(JSONObject result, UserAccount userAccount, final RequestCallback requestCallback) {
        try {
            if (result != null) {
                int code = result.getInt("code");
                if (code == 0) {
                    // getString throws when a key is absent, so a success response without uid or
                    // username skips every step below and the callback is never called.
                    String uid = result.getString("uid");
                    String userName = result.getString("username");

                    // The server's username replaces the one on the account; third-party logins
                    // build the account with an empty username and rely on this step to fill it.
                    userAccount.setUserName(userName);

                    // The account is saved as the last one and added to the saved list before the
                    // caller's onSuccess runs, so code in the callback already sees it stored.
                    UserAccountUtil.setLastUserAccount(mActivity, userAccount);
                    UserAccountUtil.addUserAccountList(mActivity, userAccount);

                    ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "login_success"));

                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }

                    // userId must be set before requestUpdateIdfa, which builds its cache key as
                    // userId, an underscore and the advertising id.
                    getUserInfo().userId = "" + uid;
                    getUserInfo().loginUserName = userName;

                    // SDKAgent is told about the login, and pending in-app purchases are queried,
                    // only after userId has been stored.
                    SDKAgent.getInstance().onLoginSuccess(getUserInfo().userId);

                    HZPay.getInstance().queryPurchasesInApp();

                    Map<String, Object> loginInfo = new HashMap<String, Object>();
                    loginInfo.put("user_id", uid);
                    loginInfo.put("login_type", userAccount.getAccountName());
                    HZTrack.getInstance().trackLogin(loginInfo);

                    requestUpdateIdfa();
                } else {
                    if (requestCallback != null) {
                        // onFaild runs before msg is read, so if the response has no msg the
                        // caller still hears about the failure, but no message is shown and the
                        // method returns false.
                        requestCallback.onFaild();
                    }

                    String msg = result.getString("msg");

                    // Example: "100:Account locked" starts with "100:", so 4 characters are
                    // stripped and an alert shows "Account locked"; "#{Maintenance" loses 2
                    // characters; "Wrong password" matches neither and becomes a toast. The
                    // ternary checks "100:" first, so that prefix decides the length when it
                    // matches.
                    if (msg.indexOf(ALERT_TYPE)==0 || msg.indexOf(ALERT_TYPE2)==0){
                        msg = msg.substring((msg.indexOf(ALERT_TYPE)==0 ? ALERT_TYPE : ALERT_TYPE2).length(),msg.length());
                        ToastUtil.showAlert(mActivity, msg);
                    }else {
                        ToastUtil.showToast(mActivity, msg);
                    }

                    // The reported message is the one after prefix stripping.
                    onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_CHECKFAILED, msg);
                }
                return true;
            }
        } catch (JSONException e) {

        }
        return false;
    }



    /**
     * The parameter shadows the field, so the field is set through this; the callback's
     * networkFail reads the field, which a later request may already have replaced.
     */
    public void requestLogin(final Activity mActivity,  final String username, final String password, final RequestCallback requestCallback) {
        this.mActivity = mActivity;

        // The device is registered with analytics before every login attempt, even when the
        // request later fails.
        HZAnalytics.getInstance().regisDevice();

        Map<String, Object> params = getBaseLoginParams(mActivity);
        params.put("username", username);
        params.put("password", password);

        WheelLoading.getInstance().show(this.mActivity);

        this.httpPost(SDKApi.getApiUrl() + "login", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                // A null result is handled as a network failure: the user is told and the caller
                // gets onFaild, and loginHandler is not reached.
                if (result == null) {
                    networkFail(LoginController.this.mActivity);
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                // The account keeps the username and password that were sent; loginHandler saves
                // it only when the server answers with code 0.
                UserAccount userAccount = new UserAccount(UserAccount.UserAccountType.SYTAVEL, username, password, username, "");
                loginHandler(result, userAccount, requestCallback);
            }
        });

    }



    /**
     * Binding sends only the token and name without device fields. On code 0 it only calls
     * onSuccess, with no change to saved accounts or user info, and a failure message is always a
     * toast with no prefix handling or onSdkFail.
     */
    public void requestBindFacebook(final Activity mActivity, String fbToken, String fbName, final RequestCallback requestCallback) {
        this.mActivity = mActivity;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fbToken", fbToken);
        params.put("fbName", fbName);

        WheelLoading.getInstance().show(this.mActivity);

        this.httpPost(SDKApi.getApiUrl() + "bindfb", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (result == null) {
                    networkFail(mActivity);
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                // getInt throws when code is missing, which leaves onResponse through its throws
                // clause without calling the callback.
                if (result.getInt("code") == 0) {
                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }
                } else {
                    ToastUtil.showToast(mActivity, result.getString("msg"));
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                }
            }
        });

    }



    /**
     * Facebook login also sends the stored recommend value; the account is built with empty
     * username and password, keeping the Facebook name and token instead.
     */
    public void requestLoginWithFaceBook(final Activity mActivity,  final String fbToken, final String fbName, final RequestCallback requestCallback) {
        this.mActivity = mActivity;

        HZAnalytics.getInstance().regisDevice();

        Map<String, Object> params = getBaseLoginParams(mActivity);
        params.put("fbToken", fbToken);
        params.put("fbName", fbName);
        params.put("recommend", getUserInfo().recommend);

        WheelLoading.getInstance().show(this.mActivity);

        this.httpPost(SDKApi.getApiUrl() + "fblogin", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (result == null) {
                    networkFail(LoginController.this.mActivity);
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                UserAccount userAccount = new UserAccount(UserAccount.UserAccountType.FACEBOOK, "", "", fbName, fbToken);
                loginHandler(result, userAccount, requestCallback);

            }
        });

    }



    /**
     * Same flow as requestBindFacebook, with Google token and name fields posted to bindgoogle.
     */
    public void requestBindGoogle(final Activity mActivity, String googleToken, String googleName, final RequestCallback requestCallback) {
        this.mActivity = mActivity;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("googleToken", googleToken);
        params.put("googleName", googleName);

        WheelLoading.getInstance().show(this.mActivity);

        this.httpPost(SDKApi.getApiUrl() + "bindgoogle", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (result == null) {
                    networkFail(mActivity);
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                if (result.getInt("code") == 0) {
                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }
                } else {
                    ToastUtil.showToast(mActivity, result.getString("msg"));
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                }
            }
        });

    }



    /**
     * Same flow as requestLoginWithFaceBook, with Google fields posted to googlelogin and a
     * GOOGLE-typed account.
     */
    public void requestLoginWithGoogle(final Activity mActivity ,  final String googleToken, final String googleName, final RequestCallback requestCallback) {
        this.mActivity = mActivity;

        HZAnalytics.getInstance().regisDevice();

        Map<String, Object> params = getBaseLoginParams(mActivity);
        params.put("googleToken", googleToken);
        params.put("googleName", googleName);
        params.put("recommend", getUserInfo().recommend);

        WheelLoading.getInstance().show(this.mActivity);

        this.httpPost(SDKApi.getApiUrl() + "googlelogin", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (result == null) {
                    networkFail(LoginController.this.mActivity);
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                UserAccount userAccount = new UserAccount(UserAccount.UserAccountType.GOOGLE, "", "", googleName, googleToken);
                loginHandler(result, userAccount, requestCallback);
            }
        });

    }



    /**
     * Same flow as the other bind methods, with Twitter token and name fields posted to
     * bindtwitter.
     */
    public void requestBindTwitter(final Activity mActivity, String twitterToken, String twitterName, final RequestCallback requestCallback) {
        this.mActivity = mActivity;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("twitterToken", twitterToken);
        params.put("twitterName", twitterName);

        WheelLoading.getInstance().show(this.mActivity);

        this.httpPost(SDKApi.getApiUrl() + "bindtwitter", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (result == null) {
                    networkFail(mActivity);
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                if (result.getInt("code") == 0) {
                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }
                } else {
                    ToastUtil.showToast(mActivity, result.getString("msg"));
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                }
            }
        });

    }



    /**
     * Same flow as the other third-party logins, with Twitter fields posted to twitterlogin.
     */
    public void requestLoginWithTwitter(final Activity mActivity ,  final String twitterToken, final String twitterName, final RequestCallback requestCallback) {
        this.mActivity = mActivity;

        HZAnalytics.getInstance().regisDevice();

        Map<String, Object> params = getBaseLoginParams(mActivity);
        params.put("twitterToken", twitterToken);
        params.put("twitterName", twitterName);
        params.put("recommend", getUserInfo().recommend);

        WheelLoading.getInstance().show(this.mActivity);

        this.httpPost(SDKApi.getApiUrl() + "twitterlogin", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (result == null) {
                    networkFail(LoginController.this.mActivity);
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                UserAccount userAccount = new UserAccount(UserAccount.UserAccountType.GOOGLE, "", "", twitterName, twitterToken);
                loginHandler(result, userAccount, requestCallback);
            }
        });

    }


    /**
     * Reads the advertising id on a new single-thread executor and posts it only when it differs
     * from the cached value. Example: userId "42" and id "abc" give the key "42_abc"; if the
     * cached idfa already equals "42_abc" nothing is posted. The executor is shut down right after
     * the task is submitted, so it accepts no more work and its thread ends when the task
     * completes.
     */
    public void requestUpdateIdfa() {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String idfa = IDFAUtil.getGoogleAdId(mActivity);
                        String savedIdfa = getUserInfo().idfa;
                        // An empty advertising id never triggers a post.
                        if (!TextUtils.isEmpty(idfa) && !TextUtils.equals(savedIdfa, getUserInfo().userId + "_" + idfa)) {

                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("gameId", getUserInfo().gameId);
                            params.put("idfa", idfa);

                            httpPost(SDKApi.getApiUrl() + "idfa", params, new HttpUtil.Callback() {
                                @Override
                                public void onResponse(JSONObject result) throws Exception {
                                    if (result == null) {
                                        return;
                                    }

                                    if (result.getInt("code") == 0) {
                                        // The combined key is persisted only after the server
                                        // accepts it with code 0.
                                        UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_IDFA, getUserInfo().userId + "_" + idfa);
                                    }
                                }
                            });
                        }

                        // The in-memory value is updated as soon as the post is sent, without
                        // waiting for the response, so a later call in the same session with the
                        // same id skips the post even if this one failed.
                        getUserInfo().idfa = getUserInfo().userId + "_" + idfa;
                        Log.d("idfa:" + getUserInfo().idfa);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Any exception thrown while creating the executor or submitting the task is
            // swallowed.
            executor.shutdown();
        } catch (Exception e) {

        }
    }



    /**
     * Registration sends the password twice as its own confirmation and shows no loading wheel.
     * Success only calls onSuccess and does not log the user in or save an account.
     */
    public void requestRegister(final Activity mActivity,  final String username, final String password, final RequestCallback requestCallback) {
        this.mActivity = mActivity;

        HZAnalytics.getInstance().regisDevice();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        params.put("passwordConfirmation", password);
        params.put("deviceId", getUserInfo().deviceId);
        params.put("recommend", getUserInfo().recommend);

        this.httpPost(SDKApi.getApiUrl() + "register", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                if (result == null) {
                    networkFail(LoginController.this.mActivity);
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                if (result.getInt("code") == 0) {

                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }

                } else {
                    // The message is a plain toast with no prefix handling, and onSdkFail is
                    // reported after the caller's onFaild.
                    ToastUtil.showToast(mActivity, result.getString("msg"));
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_REGISTER_FAIL, result.getString("msg"));
                }
            }
        });

    }

}
