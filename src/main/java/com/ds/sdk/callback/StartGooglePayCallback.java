/*
 * Single no-argument notification; CallbackUtil keeps one instance of it in a static field.
 */
package com.ds.sdk.callback;

public interface StartGooglePayCallback {
    void startGooglePay();
}
