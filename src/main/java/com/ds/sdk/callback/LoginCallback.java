/*
 * Login outcome: success with a code and a LoginResult, failure with a code and message, or an
 * error message.
 */
package com.ds.sdk.callback;

import com.ds.login.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(int code, LoginResult loginResult);

    void onLoginFailed(int code, String msg);

    void onLoginError(String msg);
}
