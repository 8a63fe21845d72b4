/*
 * Runs Google sign-in and hands the resulting token and name to LoginController. LoginController
 * then either logs in with them or binds the Google account to the current SDK account. login and
 * bind share one path and differ only in the bind flag. Callers should check isSupport first,
 * because signIn refers to GoogleSignIn directly, and a missing class then fails at runtime.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

/**
 * Google sign-in: the Google account logs in to, or is bound to, the SDK account.
 */
public class GoogleController {

    public static GoogleController mInstance = null;

    public static synchronized GoogleController getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleController();
        }
        return mInstance;
    }

    public boolean isSupport() {
        // The class name is passed as a string, so this check itself uses no Google type.
        return ClassUtil.classIsExist("com.google.android.gms.auth.api.signin.GoogleSignIn");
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
        // The callback runs later, after the user finishes the Google flow. requestCallback is
        // passed on to LoginController untouched, so the caller hears from the server request and
        // not from this class.
        GoogleSignIn.signIn(mActivity, new GoogleSignIn.SignInCallback() {
            @Override
            public void onSuccess(String token, String name) {
                // The same token and name go to the bind request or the login request, depending
                // only on which public method started the sign-in.
                if (bind) {
                    LoginController.getInstance().requestBindGoogle(mActivity, token, name, requestCallback);
                } else {
                    LoginController.getInstance().requestLoginWithGoogle(mActivity, token, name, requestCallback);
                }
            }

            @Override
            public void onCancel() {
                requestCallback.onFaild();
            }
        });
    }
}
