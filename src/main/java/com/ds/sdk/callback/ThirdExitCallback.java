/*
 * Single no-argument notification that exiting succeeded; there is no failure method.
 */
package com.ds.sdk.callback;

public interface ThirdExitCallback {

    void onExitSuccess();
}
