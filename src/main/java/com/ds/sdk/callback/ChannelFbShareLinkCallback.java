/*
 * Share-link callback whose success, error and cancel each deliver a single string.
 */
package com.ds.sdk.callback;

public interface ChannelFbShareLinkCallback extends ChannelBaseCallback<String,String,String> {
}
