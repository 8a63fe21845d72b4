/*
 * Binding callback whose success, error and cancel all carry Void, so only the outcome matters.
 */
package com.ds.sdk.callback;

public interface ChannelBindCallback extends ChannelBaseCallback<Void,Void,Void> {
}
