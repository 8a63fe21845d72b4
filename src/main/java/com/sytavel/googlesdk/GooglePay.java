/*
 * Adapts the shared payment controller to Google Play billing by handing price lookup, purchase,
 * consumption and purchase queries to the GooglePayController singleton, always passing the
 * activity stored at construction. A purchase starts at pay, which hands off to the inherited
 * requestPayMode; requestOfficialPay then gates the official path before officialPay starts the
 * Google purchase. Each overridden hook calls its superclass version first, so inherited
 * bookkeeping runs before the Google call.
 */
package com.sytavel.googlesdk;

import android.app.Activity;

import com.sytavel.googlesdk.pay.GoogleBillingController;
import com.sytavel.googlesdk.pay.GooglePayController;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.plugin.IPay;
import com.sytavel.sdk.controller.PayController;

import java.util.Map;

public class GooglePay extends PayController implements IPay {
    public GooglePay(Activity activity){
        this.mActivity = activity;
    }
    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void initPayments(String[] products, String[] subs) {
        GooglePayController.getInstance().initPayments(this,mActivity, products, subs);
    }

    @Override
    public String getPaymentPrice(String productId) {
        return GooglePayController.getInstance().getPaymentPrice(productId);
    }

    @Override
    public Map<String, Object> getPayParams(Payment payment) {
        Map<String, Object> params = super.getPayParams(payment);
        // Map.put replaces any "mode" entry the superclass already set, so these params always
        // report "google".
        params.put("mode","google");
        return params;
    }

    @Override
    public void onOtherSelect(Activity act, Payment payment) {
        super.onOtherSelect(act, payment);
        // The view is built only for what its constructor does; no reference is kept.
        new GooglePayOtherSelectView(act,payment,this);
    }

    @Override
    public boolean requestOfficialPay(Activity act, Payment payment) {
        // Products missing from GoogleBillingController's SKUs are refused before the amount is
        // checked.
        if(!GoogleBillingController.getInstance().hasSku(payment.getProductId())){
            ToastUtil.showToast(act, ResourceHelper.getStringById(act,"gpay_tips1"));
            return false;
        }else if(payment.getAmount() <= 2500&&payment.getAmount() >= 6) {
            return super.requestOfficialPay(act, payment);
        }
        ToastUtil.showToast(act, ResourceHelper.getStringById(act,"gpay_tips2"));
        return false;
    }

    @Override
    public void officialPay(Activity act, Payment payment) {
        super.officialPay(act, payment);
        GooglePayController.getInstance().payPayment(act,payment.getProductId());
    }

    @Override
    public void officialPayConsume(PaymentReceipt receipt) {
        super.officialPayConsume(receipt);
        // The cast requires the receipt to be a GooglePayReceipt; any other PaymentReceipt type
        // throws ClassCastException here.
        GooglePayReceipt googleReceipt = (GooglePayReceipt)receipt;
        GooglePayController.getInstance().consumeSku(mActivity,googleReceipt.productToken);
    }

    @Override
    public void queryPurchasesInApp() {
        super.queryPurchasesInApp();
        GooglePayController.getInstance().queryPurchasesInApp(mActivity);
    }

    @Override
    public void pay(Payment payment) {
        requestPayMode(mActivity,payment);
    }
}
