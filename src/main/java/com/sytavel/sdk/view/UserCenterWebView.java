/*
 * Opens the user centre page in an SdkWebView and keeps the open view in a static field, so
 * further open calls are ignored while one is showing. Closing it through removeAllWindow clears
 * the field, so the next call opens a fresh view.
 */
package com.sytavel.sdk.view;

import android.app.Activity;

import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.sdk.BuildConfig;

/**
 * 用户中心: the user centre page in an SdkWebView, at most one open at a time.
 */
public class UserCenterWebView extends SdkWebView {
    public static UserCenterWebView mUserCenterView;

    public UserCenterWebView(Activity mActivity) {
        super(mActivity);
    }

    public static void checkOpenUserCenterView(Activity activity) {
        // The field is set before loadUrl runs, so a second tap while the page is still loading
        // also returns here.
        if (mUserCenterView != null) {
            return;
        }
        mUserCenterView = new UserCenterWebView(activity);

        // isTest chooses the test build's URL, and HttpUtil.getGetUrl adds the new view's base
        // params to it as a query string.
        String url = HZPlatform.getInstance().isTest ? BuildConfig.TEST_USER_CENTER_URL : BuildConfig.USER_CENTER_URL;
        url = HttpUtil.getGetUrl(url, mUserCenterView.getUrlBaseParams());
        mUserCenterView.loadUrl(url, ResourceHelper.getStringById(activity, "user_center"));
    }

    @Override
    public void removeAllWindow() {
        super.removeAllWindow();
        // Without clearing the field, checkOpenUserCenterView would return early for good and the
        // centre could never open again after the first close.
        mUserCenterView = null;
    }
}
