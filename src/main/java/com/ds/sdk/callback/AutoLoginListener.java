/*
 * Auto-login outcome: success with a LoginResult, failure with a code and message, or an error
 * message.
 */
package com.ds.sdk.callback;

import com.ds.login.LoginResult;

public interface AutoLoginListener {
    void onLoginSuccess(int code, LoginResult loginResult);

    void onLoginFailed(int code, String msg);

    void onLoginError(String msg);
}
