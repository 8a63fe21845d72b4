/*
 * Single result method for link sharing, carrying a numeric code and a share token.
 */
package com.ds.sdk.callback;

public interface FbShareLinkCallback {
    void result(int code,String shareToken);
}
