/*
 * Receives an animation's success, failure or cancel, each with a string and a payload.
 */
package com.ds.sdk.callback;

public interface AnimCallBack {
    void onAnimSuccess(String s, Object o);

    void onAnimFailed(String s, Object o);

    void onAnimCancel(String s, Object o);
}
