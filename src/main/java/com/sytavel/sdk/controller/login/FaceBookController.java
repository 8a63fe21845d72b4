/*
 * Runs Facebook sign-in and hands the resulting token and name to LoginController. LoginController
 * then either logs in with them or binds the Facebook account to the current SDK account. login
 * and bind share one path and differ only in the bind flag. Callers should check isSupport first,
 * because signIn refers to LoginManager directly, and a missing class then fails at runtime.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;

import com.facebook.login.LoginManager;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

/**
 * Facebook sign-in: the Facebook account logs in to, or is bound to, the SDK account.
 */
public class FaceBookController {

    public static FaceBookController mInstance = null;

    public static synchronized FaceBookController getInstance() {
        if (mInstance == null) {
            mInstance = new FaceBookController();
        }
        return mInstance;
    }

    public boolean isSupport() {
        // The class name is passed as a string, so this check itself uses no Facebook type.
        return ClassUtil.classIsExist("com.facebook.login.LoginManager");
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
        // The callback runs later, after the user finishes the Facebook flow. requestCallback is
        // passed on to LoginController untouched, so the caller hears from the server request and
        // not from this class.
        LoginManager.getInstance().logIn(mActivity, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String token, String name) {
                // The same token and name go to the bind request or the login request, depending
                // only on which public method started the sign-in.
                if (bind) {
                    LoginController.getInstance().requestBindFacebook(mActivity, token, name, requestCallback);
                } else {
                    LoginController.getInstance().requestLoginWithFaceBook(mActivity, token, name, requestCallback);
                }
            }

            @Override
            public void onCancel() {
                requestCallback.onFaild();
            }
        });
    }
}
