// Stand-in for the Google sign-in SDK: no Play services here. A sign-in answers at once with the
// account set in `account` (token "google-" + account), or is cancelled while it is null.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {

    /** The account the next sign-in answers with; null: the user cancels. */
    public static String account;

    public static void signIn(Activity activity, SignInCallback callback) {
        if (account == null) {
            callback.onCancel();
        } else {
            callback.onSuccess("google-" + account, account);
        }
    }

    public interface SignInCallback {
        void onSuccess(String idToken, String displayName);

        void onCancel();
    }
}
