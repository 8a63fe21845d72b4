/*
 * Reports logout success or failure, with no data attached to either.
 */
package com.ds.sdk.callback;

public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed();
}
