// Stand-in for the Twitter sign-in SDK: no Twitter app or server here. An authorization answers at
// once with the account set in `account` (token "twitter-" + account), or is cancelled while it is null.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

public class TwitterAuthClient {

    /** The account the next authorization answers with; null: the user cancels. */
    public static String account;

    public void authorize(Activity activity, AuthCallback callback) {
        if (account == null) {
            callback.onCancel();
        } else {
            callback.onSuccess("twitter-" + account, account);
        }
    }

    public interface AuthCallback {
        void onSuccess(String token, String userName);

        void onCancel();
    }
}
