package com.ds.sdk.callback;

/**
 * Success and failure carry a code; onPayError receives only a message.
 */
public interface PayCallback {
    void onPaySuccess(int code, String msg);

    void onPayFailed(int code, String msg);

    void onPayError(String msg);
}
