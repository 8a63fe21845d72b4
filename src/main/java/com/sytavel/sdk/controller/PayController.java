/*
 * Starts payments and verifies purchase receipts with the SDK server. requestPayMode asks the
 * server which route to use: official "2" goes to onOtherSelect, "1" opens a pay web view, and any
 * other value goes to requestOfficialPay, which gets an order token and calls officialPay. The
 * four hook methods at the top are empty in this class, so those steps do nothing unless a
 * subclass overrides them. requestPayReceipt verifies a receipt; success consumes it, notifies
 * SDKAgent and tracks the purchase, while failure queues it for delayed retries through
 * checkFaildReceipt. requestGetOrder polls a single order and reports it when its status shows
 * payment.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.R;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.sdk.view.WheelLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayController extends BaseController {


    /**
     * Hooks called by requestOfficialPay, requestPayMode and requestPayReceipt; they are empty
     * bodies here.
     */
    public void officialPay(Activity mActivity, final Payment payment){}
    public void onOtherSelect(Activity mActivity, Payment payment){}
    public void queryPurchasesInApp(){}
    public void officialPayConsume(final PaymentReceipt data){}

    /**
     * Set by the constructor, so getInstance returns null until a PayController is built, and the
     * most recently constructed one replaces any earlier one.
     */
    public static PayController instance;
    public static PayController getInstance() {
        return instance;
    }

    /**
     * Constructing registers this object with SDKAgent as its activity callback and makes it the
     * shared instance.
     */
    public PayController() {
        SDKAgent.getInstance().setActivityCallback(this);

        instance = this;
    }

    /**
     * Order parameters: gameId and channel come from the stored user info and the rest from the
     * Payment.
     */
    public Map<String, Object> getPayParams(Payment payment) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameId",  getUserInfo().gameId);

        params.put("server", payment.getServer());
        params.put("roleId", payment.getRoleId());
        params.put("rolename", payment.getRolename());
        params.put("level", payment.getLevel());
        params.put("outOrderNo", payment.getOutOrderNo());
        params.put("amount", payment.getAmount());
        params.put("productId", payment.getProductId());
        params.put("channel", getUserInfo().channel);
        return params;
    }

    /**
     * Always returns true, because the outcome arrives later in the callback. This post goes
     * through HttpUtil directly with token data from HZData instead of the inherited httpPost; on
     * code 0 the server's token is stored on the payment before officialPay runs.
     */
    public boolean requestOfficialPay(final Activity mActivity, final Payment payment) {
        this.mActivity = mActivity;

        WheelLoading.getInstance().show(this.mActivity);

        HttpUtil.httpPost(SDKApi.getApiUrl() + "pay", HZData.getInstance().getTokenData(), getPayParams(payment), new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (result == null) {
                    networkFail(mActivity);
                    return;
                }

                if (result.getInt("code") == 0){

                    payment.setToken(result.getString("token"));

                    officialPay(mActivity, payment);

                }else{
                    ToastUtil.showToast(mActivity, result.getString("msg"));

                    onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, result.getString("msg"));
                }
            }
        });

        return true;
    }

    /**
     * Asks the server for payment mode, discount and points before choosing a route; failures show
     * the message and report a recharge failure.
     */
    public void requestPayMode(final Activity mActivity, final Payment payment) {
        this.mActivity = mActivity;

        WheelLoading.getInstance().show(mActivity);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameId",  getUserInfo().gameId);
        params.put("level", payment.getLevel());
        params.put("ssid", DeviceUtil.getWifiSSID(mActivity));
        params.put("channel",  getUserInfo().channel);

        this.httpPost(SDKApi.getApiUrl() + "mode", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (result == null) {
                    networkFail(mActivity);
                    return;
                }

                if (result.getInt("code") == 0){

                    String official =  result.getString("official");
                    String mode =  result.getString("mode");
                    String discount = result.getString("discount");
                    long points = result.getLong("points");

                    // Discount, mode and points are stored on the payment before routing, so
                    // whichever route runs sees them.
                    payment.setDiscount(discount);
                    payment.setMode(mode);
                    payment.setPoints(points);

                    // Example: official "2" calls onOtherSelect, "1" loads the payment in a new
                    // SdkWebView, and "0" or any other string starts requestOfficialPay.
                    if (official.equals("2")){

                        onOtherSelect(mActivity, payment);

                    }else if (official.equals("1")){

                        SdkWebView sdkWebView = new SdkWebView(PayController.this.mActivity);
                        sdkWebView.loadPay(payment);

                    }else {

                        requestOfficialPay(mActivity, payment);

                    }

                }else{
                    ToastUtil.showToast(mActivity, result.getString("msg"));
                    onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, result.getString("msg"));
                }
            }
        });
    }



    /**
     * Receipts waiting to be verified again, and the number of retries scheduled since the last
     * reset; both are changed on callback and timer threads without locking.
     */
    public ArrayList<PaymentReceipt> failReceiptList = new ArrayList<PaymentReceipt>();
    public int failReceiptCount = 0;

    /**
     * Takes the first queued receipt and retries it after failReceiptCount × 30 seconds, then
     * increments the count; once the count reaches eight times the queue size, nothing more is
     * scheduled and the receipts stay queued. Example with one receipt and a count reset to 0:
     * delays of 0, 30, 60 … 210 seconds give eight tries, after which 8 ≥ 1 × 8 stops the chain.
     */
    private void checkFaildReceipt(){
        if (failReceiptList.isEmpty()) {
            return;
        }

        Log.d("验证订单失败:"+failReceiptCount);

        if (failReceiptCount >= failReceiptList.size() * 8) {

        } else {
            final PaymentReceipt paymentReceipt = failReceiptList.remove(0);

            // A new Timer per retry, cancelled inside its own task so its thread ends after the
            // single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();

                    // The retry runs without tips, and it uses whatever Activity is in the field
                    // when the timer fires.
                    requestPayReceipt(mActivity, paymentReceipt, false);
                }
            }, failReceiptCount * 30 * 1000);

            failReceiptCount++;
        }
    }

    /**
     * Posts the receipt's own URL and parameters. With showTips, a failure shows a dialog that
     * cannot be cancelled, offering retry or cancel; without it, the receipt is queued at once.
     * onSdkFail is reported on every failure, before the user answers the dialog.
     */
    public void requestPayReceipt(final Activity mActivity, final PaymentReceipt data, final Boolean showTips) {
        this.mActivity = mActivity;

        if (showTips) {
            WheelLoading.getInstance().show(this.mActivity);
        }

        Log.d("请求验证订单号:" + data.getUrl());

        this.httpPost(data.getUrl(), data.getParams(), new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                if (showTips) {
                    WheelLoading.getInstance().dismiss();
                }

                // A null result and a non-zero code are treated the same way, as a failed
                // verification.
                if (result == null || result.getInt("code") != 0) {
                    if (showTips) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity); // 创建AlertDialog.Builder对象

                        alertDialog.setCancelable(false);

                        alertDialog.setTitle(mActivity.getString(R.string.receipt1)); // 设置标题

                        alertDialog.setMessage(mActivity.getString(R.string.receipt2)); // 设置内容

                        alertDialog.setPositiveButton(mActivity.getString(R.string.receipt3), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WheelLoading.getInstance().show(mActivity);
                                requestPayReceipt(mActivity, data, true);
                            }
                        });

                        alertDialog.setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                failReceiptList.add(data);
                                // Resetting the count makes the first queued retry run with no
                                // delay.
                                failReceiptCount = 0;
                                checkFaildReceipt();
                            }
                        });

                        alertDialog.show();
                    } else {
                        // The count is not reset here, so each failed background retry waits 30
                        // seconds longer than the one before.
                        failReceiptList.add(data);
                        checkFaildReceipt();
                    }

                    onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED,"订单验证失败");
                    return;
                }

                Log.d("SytavelSdkLog-----订单验证成功 " + result.getString("msg"));

                // Product and amount are taken from the server's response, not from the receipt.
                String productId =  result.getString("productId");
                int amount =  result.getInt("amount");

                // The receipt is consumed before SDKAgent and tracking are notified.
                officialPayConsume(data);

                if (showTips) {
                    ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "pay_success"));
                }

                SDKAgent.getInstance().onPaySuccess(productId);

                // A zero or negative amount skips purchase tracking, though SDKAgent has already
                // been notified.
                if (amount > 0) {
                    PaymentSuccess paymentSuccess = new PaymentSuccess();
                    paymentSuccess.setProductId(productId);
                    paymentSuccess.setAmount(amount);
                    HZTrack.getInstance().trackPurchase(paymentSuccess);
                }

                // A success resets the back-off and moves on to the next queued receipt, if any.
                failReceiptCount = 0;
                checkFaildReceipt();
            }
        });
    }

    /**
     * Fetches one order by id. Only status 2 or 3 reports the server's amount to SDKAgent and
     * tracking; any other status, a non-zero code or a null result is ignored without notice.
     */
    public void requestGetOrder(final String productId, String orderId) {
        Log.d("查询订单:" + orderId);

        httpGet(SDKApi.getApiUrl() + "order/" + orderId, null, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                if (result == null) {
                    return;
                }

                if (result.getInt("code") == 0) {
                    int status = result.getInt("status");
                    if (status == 2 || status == 3) {
                        int amount = result.getInt("amount");

                        SDKAgent.getInstance().onPaySuccess2(productId, amount);

                        PaymentSuccess paymentSuccess = new PaymentSuccess();
                        paymentSuccess.setProductId(productId);
                        paymentSuccess.setAmount(amount);
                        HZTrack.getInstance().trackOtherPurchase(paymentSuccess);
                    }
                }
            }
        });
    }
}
