/*
 * Generic three-outcome callback: success receives T, error receives X and cancel receives Y.
 */
package com.ds.sdk.callback;

public interface ChannelBaseCallback<T,X,Y> {

    void onSuccess(T data);

    void onCancel(Y data);

    void onError(X data);
}
