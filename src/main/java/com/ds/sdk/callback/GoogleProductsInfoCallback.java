/*
 * Delivers product info as a string map on success, an error message on failure, or a cancel.
 */
package com.ds.sdk.callback;

import java.util.Map;

/**
 * @description: Google产品信息回调
 */
public interface GoogleProductsInfoCallback {
    void onSuccess(Map<String, String> productsInfo);

    void onError(String msg);

    void onCancel();
}
