/*
 * Share outcome callback: success, cancel, or an error with a message.
 */
package com.ds.sdk.callback;

public interface FacebookShareCallback {
    void onSuccess();

    void onCancle();

    void onError(String message);
}
