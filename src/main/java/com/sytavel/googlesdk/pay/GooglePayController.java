/*
 * Wraps the billing controller behind a lazily created singleton that a GooglePay object drives.
 * initPayments must run first: it registers the in-app and subscription ids, installs the listener
 * and builds the billing connection. Until then googleBillingController is null, and every
 * purchase, query and consume call returns without doing anything. Query results come back through
 * the inner listener, which caches SKU details per type for price lookups. Each purchase from a
 * purchase callback or from queryPurchasesInApp becomes a GooglePayReceipt handed to
 * googlePay.requestPayReceipt, and consumption is left to explicit consumeSku calls.
 */
package com.sytavel.googlesdk.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sytavel.googlesdk.GooglePay;
import com.sytavel.googlesdk.GooglePayReceipt;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.view.WheelLoading;

import java.util.List;
import java.util.Locale;

public class GooglePayController {

    /**
     * Set by getInstance; being public and static, it can also be read or replaced directly.
     */
    public static GooglePayController sInstance;

    /**
     * Filled by onQuerySuccess for the INAPP type and null until that first query succeeds;
     * getSkuDetails searches it before the subscription list.
     */
    public List<SkuDetails> inAppSKUSDetailsList ;
    public List<SkuDetails> subsSKUSDetailsList ;

    public GoogleBillingListener googleBillingListener;
    public GoogleBillingController googleBillingController;

    public GooglePay googlePay;
    /**
     * Overwritten by every entry method with the caller's activity; the listener uses it for the
     * error toast and for receipt requests, so callbacks always act on the most recent caller.
     */
    public Activity activity;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two threads that both saw null from each creating one.
     */
    public static GooglePayController getInstance() {
        if (null == sInstance) {
            synchronized (GooglePayController.class) {
                if (null == sInstance) {
                    sInstance = new GooglePayController();
                }
            }
        }
        return sInstance;
    }

    public void consumeSku(Activity activity,String purchaseToken){
        this.activity = activity;
        if(googleBillingController == null) return;
        googleBillingController.consumeAsync(activity,purchaseToken);
    }

    public String getPaymentPrice(String sku) {
        SkuDetails skuDetails = getSkuDetails(sku);
        if (skuDetails != null) {
            // Builds the price from micros, e.g. code "USD" and 1990000 micros gives "USD 1.99".
            // Returns "" when the id is not cached, including before initPayments or before the
            // query finishes.
            return skuDetails.getPriceCurrencyCode() + " " + (skuDetails.getPriceAmountMicros() / 1000000.0);
        } else {
            return "";
        }
    }

    /**
     * Returns null while the controller is unbuilt even if lists are cached; because in-app
     * details are searched first, an id present in both lists resolves to the in-app entry.
     */
    public SkuDetails getSkuDetails(String sku) {
        if(googleBillingController == null)
            return null;

        if(inAppSKUSDetailsList != null) {
            for (SkuDetails details : inAppSKUSDetailsList) {
                if (details.getSku().equals(sku))
                    return details;
            }
        }

        if(subsSKUSDetailsList != null) {
            for (SkuDetails details : subsSKUSDetailsList) {
                if (details.getSku().equals(sku))
                    return details;
            }
        }

        return null;
    }

    /**
     * A repeat call only replaces activity and googlePay, since the existing listener triggers the
     * early return; ids passed later are not registered.
     */
    public void initPayments(GooglePay googlePay,Activity activity,String [] inappSkus,String [] subsSkus){
        this.activity = activity;
        this.googlePay = googlePay;
        if(googleBillingListener != null)
            return;

        Log.d("初始化谷歌内购START");
        // inappSkus must be non-null here because the loop dereferences it before anything else.
        for (String id : inappSkus){
            Log.d("初始化谷歌内购:" + id);
        }
        Log.d("初始化谷歌内购END");
        googleBillingListener = new OnMyGoogleBillingListener();
        // Automatic consumption is turned off, so purchases stay owned until consumeSku is called
        // with their token.
        GoogleBillingController.setIsAutoConsumeAsync(false);
        // The static settings are applied before the instance is fetched, given the listener and
        // built.
        GoogleBillingController.setSkus(inappSkus,subsSkus);
        googleBillingController = GoogleBillingController.getInstance();
        googleBillingController.addOnGoogleBillingListener(activity,googleBillingListener);
        googleBillingController.build(activity);
    }

    public void payPayment(Activity activity, String sku) {
        Log.d("google pay:" + sku);
        this.activity = activity;
        if(googleBillingController == null) return;
        googleBillingController.purchaseInApp(activity,sku);
    }

    public void paySubs(Activity activity, String sku){
        this.activity = activity;
        if(googleBillingController == null) return;
        googleBillingController.purchaseSubs(activity,sku);
    }

    /**
     * Re-submits every owned in-app purchase for receipt checking with the last argument false,
     * whereas onPurchaseSuccess passes true for new purchases.
     */
    public void queryPurchasesInApp(Activity activity){
        this.activity = activity;
        if(googleBillingController == null) return;
        Log.d("获取已经内购的商品 重新验证");
        List<Purchase> purchases = googleBillingController.queryPurchasesInApp(activity);
        if(purchases != null) {
            for (Purchase p : purchases) {
                String msg = String.format(Locale.getDefault(),
                        "skuid:%s purchaseToken:%s",
                        p.getSku(),
                        p.getPurchaseToken());
                Log.d("purchase details = " + msg);

                GooglePayReceipt receipt = new GooglePayReceipt();
                receipt.productId = p.getSku();
                receipt.productToken = p.getPurchaseToken();
                googlePay.requestPayReceipt(activity,receipt,false);
            }
        }
    }

    public class OnMyGoogleBillingListener extends GoogleBillingListener{

        private OnMyGoogleBillingListener() {}

        @Override
        public void onSetupSuccess(boolean isSubscriptionSupported) {
            super.onSetupSuccess(isSubscriptionSupported);
            Log.d("内购服务初始化完成");
        }

        @Override
        public void onBillingServiceDisconnected() {
            super.onBillingServiceDisconnected();
        }

        @Override
        public void onError(GoogleBillingController.GoogleBillingListenerTag tag, boolean fromDebug) {
            super.onError(tag, fromDebug);
            // Only PURCHASE errors reach the user, as a toast plus closing the loading wheel; the
            // other tags are only logged.
            switch (tag) {
                case QUERY:
                    Log.d("内购查询发生错误");
                    break;
                case SETUP:
                    Log.d("内购初始化发生错误");
                    break;
                case COMSUME:
                    Log.d("内购完成订单发生错误");
                    break;
                case PURCHASE:
                    Log.d("内购发起发生错误");
                    ToastUtil.showToast(activity, ResourceHelper.getStringById(activity,"pay_api_error"));
                    WheelLoading.getInstance().dismiss();
                    break;
            }
        }

        @Override
        public void onFail(GoogleBillingController.GoogleBillingListenerTag tag, int responseCode, boolean fromDebug) {
            super.onFail(tag, responseCode,fromDebug);
            Log.d("内购操作失败:" + tag.name() + " responseCode = " + responseCode);
            WheelLoading.getInstance().dismiss();
            // Every failure, whatever its tag, is reported to SDKAgent as a recharge failure
            // (-400), including query or setup failures.
            SDKAgent.getInstance().onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, "操作失败:" + tag.name() + " responseCode = " + responseCode);
        }

        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean fromDebug) {
            super.onQuerySuccess(skuType, skuDetailsList, fromDebug);
            Log.d("查询商品信息成功");
            // Lists of any other type are not cached but are still logged and reported to
            // SDKAgent.
            if(skuType.equals(BillingClient.SkuType.INAPP)){
                inAppSKUSDetailsList = skuDetailsList;
            }else if(skuType.equals(BillingClient.SkuType.SUBS)){
                subsSKUSDetailsList = skuDetailsList;
            }

            for (SkuDetails skuDetails : skuDetailsList) {
                String msg = String.format(Locale.getDefault(),
                        "skuType:%s id:%s price:%s",
                        skuType,
                        skuDetails.getSku(),
                        skuDetails.getPrice());

                // Overwritten for each item, so the last item's currency code is kept; an empty
                // list leaves the previous value.
                HZData.getInstance().getUserInfo().currency = skuDetails.getPriceCurrencyCode();
                Log.d("skuDetails = " + msg + " code:" + skuDetails.getPriceCurrencyCode() + " price:" + (skuDetails.getPriceAmountMicros() / 1000000.0));
            }

            SDKAgent.getInstance().onInAppQuerySuccess(skuType);
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases, boolean fromDebug) {
            super.onPurchaseSuccess(purchases, fromDebug);
            Log.d("购买商品成功");
            for (Purchase p : purchases) {
                String msg = String.format(Locale.getDefault(),
                        "onPurchaseSuccess skuid:%s purchaseToken:%s",
                        p.getSku(),
                        p.getPurchaseToken());
                Log.d("purchase details = " + msg);

                GooglePayReceipt receipt = new GooglePayReceipt();
                receipt.productId = p.getSku();
                receipt.productToken = p.getPurchaseToken();
                // One receipt request per purchase, flagged true, unlike the false used in
                // queryPurchasesInApp.
                googlePay.requestPayReceipt(activity,receipt,true);
            }
        }

        @Override
        public void onConsumeSuccess(String purchaseToken, boolean fromDebug) {
            super.onConsumeSuccess(purchaseToken, fromDebug);
            Log.d("消耗商品成功 purchaseToken:" + purchaseToken);
        }
    }
}
