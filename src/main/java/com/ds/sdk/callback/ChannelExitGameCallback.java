/*
 * Exit-game callback: success carries a Boolean, while error and cancel carry strings.
 */
package com.ds.sdk.callback;

public interface ChannelExitGameCallback extends ChannelBaseCallback<Boolean,String,String> {
}
