/*
 * Product id and integer amount of a finished payment, held as public fields with getters and
 * setters; because amount is an int, fractional prices can't be held without scaling.
 */
package com.sytavel.hzcommon.model;

/**
 * 支付成功信息, 用于统计
 */
public class PaymentSuccess {
    public String productId;           //商品ID
    public int amount;                 //充值金额

    public String getProductId() {
        return productId;
    }

    public int getAmount() {
        return amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
