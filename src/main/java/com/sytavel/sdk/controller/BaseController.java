package com.sytavel.sdk.controller;

import android.app.Activity;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.IActivityCallback;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the SDK controllers: the current activity, the user info, requests to the SDK server
 * with the session token, and empty activity callbacks for subclasses to override.
 */
public class BaseController implements IActivityCallback {

    public Activity mActivity;

    public interface RequestCallback {
        void onSuccess();

        void onFaild();
    }

    public UserInfo getUserInfo() {
        return HZData.getInstance().getUserInfo();
    }

    public void httpPost(String url, Map<String, Object> params, HttpUtil.Callback callback) {
        HttpUtil.httpPost(url, HZData.getInstance().getTokenData(), params, keepToken(callback));
    }

    public void httpGet(String url, Map<String, Object> params, HttpUtil.Callback callback) {
        HttpUtil.httpGet(url, HZData.getInstance().getTokenData(), params, keepToken(callback));
    }

    /**
     * The token a response carries (HttpUtil puts its Authorization header under "token") becomes
     * the session token before the caller sees the response.
     */
    private HttpUtil.Callback keepToken(final HttpUtil.Callback callback) {
        return new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                if (result != null && result.has("token")) {
                    HZData.getInstance().setTokenData(result.getString("token"));
                }
                callback.onResponse(result);
            }
        };
    }

    public void networkFail(Activity activity) {
        ToastUtil.showToast(activity, activity.getString(R.string.network_fail));
    }

    public void onSdkFail(int code, String msg) {
        SDKAgent.getInstance().onSdkFail(code, msg);
    }
}
