/*
 * Carries the proof of a Google Play purchase for verification. getUrl points at the SDK server's
 * googlepay endpoint, and getParams sends the game id with the product id and the purchase token.
 */
package com.sytavel.googlesdk;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.sdk.SDKApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play 支付凭证: 商品ID和购买token, 交给SDK服务器验证
 */
public class GooglePayReceipt extends PaymentReceipt {
    public String productId;
    public String productToken;

    @Override
    public String getUrl() {
        return SDKApi.getApiUrl() + "googlepay";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // gameId is read from the shared HZData user info at call time, so that user info must be
        // set before getParams runs.
        params.put("gameId", HZData.getInstance().getUserInfo().gameId);
        params.put("productId", productId);
        params.put("productToken", productToken);
        return params;
    }
}
