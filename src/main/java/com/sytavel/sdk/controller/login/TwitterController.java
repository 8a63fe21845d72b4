/*
 * Runs Twitter authorization and hands the resulting token and name to LoginController.
 * LoginController then either logs in with them or binds the Twitter account to the current SDK
 * account. login and bind share one path and differ only in the bind flag. Callers should check
 * isSupport first, because signIn creates a TwitterAuthClient directly, and a missing class then
 * fails at runtime.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;

import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter sign-in: the Twitter account logs in to, or is bound to, the SDK account.
 */
public class TwitterController {

    public static TwitterController mInstance = null;

    public static synchronized TwitterController getInstance() {
        if (mInstance == null) {
            mInstance = new TwitterController();
        }
        return mInstance;
    }

    public boolean isSupport() {
        // The class name is passed as a string, so this check itself uses no Twitter type.
        return ClassUtil.classIsExist("com.twitter.sdk.android.core.identity.TwitterAuthClient");
    }

    public void login(Activity mActivity, BaseController.RequestCallback requestCallback) {
        signIn(mActivity, false, requestCallback);
    }

    public void bind(Activity mActivity, BaseController.RequestCallback requestCallback) {
        signIn(mActivity, true, requestCallback);
    }

    /**
     * A cancelled sign-in answers onFaild.
     */
    private void signIn(final Activity mActivity, final boolean bind, final BaseController.RequestCallback requestCallback) {
        // A new TwitterAuthClient is created for each sign-in. Its callback runs later and passes
        // requestCallback to LoginController untouched, so the caller hears from the server
        // request and not from this class.
        new TwitterAuthClient().authorize(mActivity, new TwitterAuthClient.AuthCallback() {
            @Override
            public void onSuccess(String token, String name) {
                // The same token and name go to the bind request or the login request, depending
                // only on which public method started the sign-in.
                if (bind) {
                    LoginController.getInstance().requestBindTwitter(mActivity, token, name, requestCallback);
                } else {
                    LoginController.getInstance().requestLoginWithTwitter(mActivity, token, name, requestCallback);
                }
            }

            @Override
            public void onCancel() {
                requestCallback.onFaild();
            }
        });
    }
}
