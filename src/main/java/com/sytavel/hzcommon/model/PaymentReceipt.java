package com.sytavel.hzcommon.model;

import java.util.Map;

/**
 * 支付凭证, 由各支付渠道给出验证地址和参数
 */
public abstract class PaymentReceipt {

    // 订单验证地址
    public abstract String getUrl();

    // 订单验证参数
    public abstract Map<String, Object> getParams();
}
