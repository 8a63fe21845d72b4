/*
 * A single method reports whether exiting succeeded, as one boolean.
 */
package com.ds.sdk.callback;

public interface ExitCallback {

    //退出回调
    void onExit(boolean success);
}
