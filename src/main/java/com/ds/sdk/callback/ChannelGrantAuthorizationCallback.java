/*
 * Authorization-grant callback: all three outcomes carry Void, so only which one fires matters.
 */
package com.ds.sdk.callback;

public interface ChannelGrantAuthorizationCallback extends ChannelBaseCallback<Void,Void,Void> {
}
