/*
 * The contract a pay plugin implements for HZPay. It has a support check by method name, product
 * setup, price lookup, purchase and the in-app purchase query.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.Payment;

/**
 * 支付插件接口
 */
public interface IPay {

    boolean isSupportMethod(String method);

    void initPayments(String[] products, String[] subs);

    String getPaymentPrice(String productId);

    void pay(Payment payment);

    void queryPurchasesInApp();
}
