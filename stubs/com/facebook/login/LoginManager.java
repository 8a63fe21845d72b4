// Stand-in for the Facebook sign-in SDK: no Facebook app or server here. A sign-in answers at once
// with the account set in `account` (token "fb-" + account), or is cancelled while it is null.
package com.facebook.login;

import android.app.Activity;

public class LoginManager {

    /** The account the next sign-in answers with; null: the user cancels. */
    public static String account;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logIn(Activity activity, LoginCallback callback) {
        if (account == null) {
            callback.onCancel();
        } else {
            callback.onSuccess("fb-" + account, account);
        }
    }

    public interface LoginCallback {
        void onSuccess(String token, String name);

        void onCancel();
    }
}
