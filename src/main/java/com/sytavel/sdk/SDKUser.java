/*
 * Drives account login and related user features. Creating it starts referral detection in SDKFee.
 * login chooses between the auto-login, registration and login screens from saved accounts, and
 * the float ball shows only once a token exists. reportRole posts a player report to the feedback
 * endpoint and toasts the server's reply.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzcommon.utils.Arrays;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.plugin.IUser;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.view.AutoLoginView;
import com.sytavel.sdk.view.LoginView;
import com.sytavel.sdk.view.RegisterView;
import com.sytavel.sdk.view.UserCenterWebView;
import com.sytavel.sdk.view.floatBall.FloatBall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUser extends BaseController implements IUser{

    /**
     * isSupportMethod answers true only for these two names.
     */
    public String[] supportedMethods = new String[]{"login", "switchLogin"};
    public boolean isAutoLogin = true;

    public SDKUser(Activity activity){
        this.mActivity=activity;
        // SDKFee.init is guarded by the shared instance's flag, so creating more SDKUser objects
        // does not repeat the referral lookup.
        SDKFee.getInstance().init(activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        Log.d("登录----------");
        this.login(new int[0]);
    }

    @Override
    public void login(int[] loginMode) {

        HZData.getInstance().setLoginModes(loginMode);
        // Auto-login is tried only on this object's first login call; the flag is cleared even
        // when no saved account exists, so later calls go straight to the register or login
        // screen.
        if (isAutoLogin) {
            isAutoLogin = false;
            if (UserAccountUtil.getLastUserAccount(mActivity) != null) {
                new AutoLoginView(mActivity);
                return;
            }
        }

        // With no saved accounts the registration screen opens, otherwise the login screen.
        if (UserAccountUtil.accountNull(mActivity)) {
            new RegisterView(mActivity);
        } else {
            new LoginView(mActivity);
        }
    }

    @Override
    public void showFloatBall(int gravity, int top) {

        // Needs both user info and a non-empty token, so before login the call does nothing.
        if (this.getUserInfo() == null || TextUtils.isEmpty(HZData.getInstance().getTokenData()))
            return;

        FloatBall.showFloatBall(mActivity, gravity, top);
    }

    @Override
    public void hideFloatBall() {
        FloatBall.hideFloatBall(mActivity);
    }

    @Override
    public void showAccountCenter() {
        UserCenterWebView.checkOpenUserCenterView(mActivity);
    }

    @Override
    public void reportRole(ReportRole reportRole) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", 2);
        param.put("username", this.getUserInfo().loginUserName);
        param.put("email", "");
        param.put("gameId", this.getUserInfo().gameId);
        param.put("server", reportRole.getServerId());
        param.put("roleId", reportRole.getGameRoleId());
        param.put("rolename", reportRole.getRolename());
        param.put("photo", "");

        // The report text and reported role name are nested as a JSON string under content; if
        // building it throws, nothing is posted and no toast appears.
        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("content", reportRole.getContent());
            contentJson.put("report", reportRole.getReportRoleName());
            param.put("content", contentJson.toString());

            this.httpPost(SDKApi.getApiUrl() + "feedback", param, new HttpUtil.Callback() {
                @Override
                public void onResponse(JSONObject result) throws Exception {

                    // A null result shows the network failure string; otherwise the server's msg
                    // is shown whatever its code.
                    if (null == result) {
                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.network_fail));
                        return;
                    }

                    ToastUtil.showToast(mActivity, result.getString("msg"));
                }
            });
        } catch (JSONException e) {
        }
    }
}
