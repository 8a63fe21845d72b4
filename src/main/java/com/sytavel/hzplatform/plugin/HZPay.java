/*
 * Entry point for payments. init loads the configured IPay plugin through PluginFactory. The other
 * methods forward product setup, price lookup, purchase and the in-app purchase query to that
 * plugin. Without a plugin, each call does nothing.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.base.PluginFactory;

/**
 * 支付插件入口
 */
public class HZPay {
    private static HZPay instance;
    private IPay payPlugin;

    public static HZPay getInstance() {
        if (instance == null) {
            instance = new HZPay();
        }
        return instance;
    }

    public void init() {
        // The configured class must implement IPay, or the cast throws.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_PAY);
    }

    public void initPayments(String[] productIds, String[] subscribeIds) {
        if (payPlugin != null) payPlugin.initPayments(productIds, subscribeIds);
    }

    /**
     * "" when no pay plugin is configured.
     */
    public String getPaymentPrice(String paymentId) {
        // Returning an empty string instead of null lets callers show the price directly.
        if (payPlugin == null) return "";
        return payPlugin.getPaymentPrice(paymentId);
    }

    public void pay(Payment payment) {
        if (payPlugin != null) payPlugin.pay(payment);
    }

    public void queryPurchasesInApp() {
        if (payPlugin != null) payPlugin.queryPurchasesInApp();
    }
}
