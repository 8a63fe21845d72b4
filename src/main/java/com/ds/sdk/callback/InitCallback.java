/*
 * Init outcome: success or failure with a code and message, or an error with only a message.
 */
package com.ds.sdk.callback;

public interface InitCallback {
    void onInitSuccess(int code, String msg);

    void onInitFailed(int code, String msg);

    void onInitError(String msg);
}
