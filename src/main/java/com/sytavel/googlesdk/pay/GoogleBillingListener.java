package com.sytavel.googlesdk.pay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Listener of GoogleBillingController. Every step does nothing here; override the ones needed.
 * fromDebug is true while the platform runs against its test setup.
 */
public class GoogleBillingListener {

    public void onSetupSuccess(boolean isSubscriptionSupported) {}

    public void onBillingServiceDisconnected() {}

    // The call could not be made (billing not ready, unknown product)
    public void onError(GoogleBillingController.GoogleBillingListenerTag tag, boolean fromDebug) {}

    // Billing answered with a response code other than OK
    public void onFail(GoogleBillingController.GoogleBillingListenerTag tag, int responseCode, boolean fromDebug) {}

    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean fromDebug) {}

    public void onPurchaseSuccess(List<Purchase> purchases, boolean fromDebug) {}

    public void onConsumeSuccess(String purchaseToken, boolean fromDebug) {}
}
