/*
 * Wraps one Play Billing client for the whole process. build connects it; on a successful
 * connection it tells the listeners that setup is done, then queries the in-app products given to
 * setSkus and, when subscriptions are supported, the subscription products. Found details are
 * cached, and a purchase can start only for a product whose details are already cached. Results
 * arrive through onPurchases, which hands on only completed purchases and may consume in-app ones
 * at once. Every outcome reaches all registered listeners, so setSkus and the listeners need to be
 * in place before build.
 */
package com.sytavel.googlesdk.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sytavel.hzcommon.log.Log;
import com.sytavel.hzplatform.HZPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide Play billing client: connects, looks up the products set with setSkus, buys,
 * consumes and lists owned purchases, and tells every added listener how each step went.
 */
public class GoogleBillingController {

    /**
     * Tells an onError or onFail call which step it is about.
     */
    public enum GoogleBillingListenerTag {
        QUERY, SETUP, COMSUME, PURCHASE
    }

    private static GoogleBillingController sInstance;
    /**
     * These settings are static and shared by all callers; they are read when connecting or when a
     * purchase arrives.
     */
    private static boolean isAutoConsumeAsync = true;
    /**
     * They start as empty arrays rather than null, so querySkuDetails and the contains check in
     * onPurchases never see null.
     */
    private static String[] inAppSkus = new String[0];
    private static String[] subsSkus = new String[0];

    // One listener per Activity class, so a recreated Activity replaces its old listener
    private final Map<String, GoogleBillingListener> listeners = new LinkedHashMap<>();
    /**
     * Holds at most one entry per sku and type pair, because querySkuDetails removes an older
     * matching entry before adding the new one.
     */
    private final List<SkuDetails> skuDetailsList = new ArrayList<>();
    private BillingClient billingClient;

    /**
     * Whether a purchase of an in-app product is consumed as soon as it succeeds.
     */
    public static void setIsAutoConsumeAsync(boolean isAutoConsume) {
        isAutoConsumeAsync = isAutoConsume;
    }

    public static void setSkus(String[] inAppSkuArray, String[] subsSkuArray) {
        inAppSkus = inAppSkuArray != null ? inAppSkuArray : new String[0];
        subsSkus = subsSkuArray != null ? subsSkuArray : new String[0];
    }

    public static GoogleBillingController getInstance() {
        // The outer check avoids the lock once the instance exists; the inner check stops two
        // threads that both saw null from making two instances.
        if (null == sInstance) {
            synchronized (GoogleBillingController.class) {
                if (null == sInstance) {
                    sInstance = new GoogleBillingController();
                }
            }
        }
        return sInstance;
    }

    public void addOnGoogleBillingListener(Activity activity, GoogleBillingListener listener) {
        // No method here removes a listener, so a listener stays registered until another Activity
        // of the same class replaces it.
        listeners.put(activity.getClass().getName(), listener);
    }

    /**
     * Connects to billing; once connected, the products' details are looked up.
     */
    public void build(Activity activity) {
        // The client is created only once, with the application context, so it outlives the
        // Activity passed in; later purchase updates go to onPurchases.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            onPurchases(billingResult, purchases);
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
        // A connected client returns here without querying again; a client that is not ready calls
        // startConnection again on the same instance.
        if (billingClient.isReady()) return;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(GoogleBillingListenerTag.SETUP, billingResult.getResponseCode());
                    return;
                }
                // Subscription support is checked once per connection and decides whether
                // subscription details are queried at all.
                boolean isSubscriptionSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK;
                // Listeners are copied before the loop, so a callback that adds a listener does
                // not disturb the iteration.
                for (GoogleBillingListener listener : new ArrayList<>(listeners.values())) {
                    listener.onSetupSuccess(isSubscriptionSupported);
                }
                // Both queries are asynchronous and report separately, so onQuerySuccess may
                // arrive once for each type, in either order.
                querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus);
                if (isSubscriptionSupported) {
                    querySkuDetails(BillingClient.SkuType.SUBS, subsSkus);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Listeners are only told about the disconnect; nothing here reconnects, so build
                // has to be called again.
                for (GoogleBillingListener listener : new ArrayList<>(listeners.values())) {
                    listener.onBillingServiceDisconnected();
                }
            }
        });
    }

    private void querySkuDetails(final String skuType, String[] skus) {
        // An empty product list makes no request and calls no listener, so neither success nor
        // failure is reported for that type.
        if (skus.length == 0) return;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null list counts as a failure and is reported with the response code, which
                // may be OK in that case.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    fail(GoogleBillingListenerTag.QUERY, billingResult.getResponseCode());
                    return;
                }
                for (SkuDetails details : list) {
                    // For example, querying "gem_100" as inapp twice leaves one cached entry, the
                    // newer one.
                    SkuDetails old = getSkuDetails(details.getSku(), skuType);
                    if (old != null) skuDetailsList.remove(old);
                    skuDetailsList.add(details);
                }
                for (GoogleBillingListener listener : new ArrayList<>(listeners.values())) {
                    // Listeners get only this response's list, not the whole cache.
                    listener.onQuerySuccess(skuType, list, isFromDebug());
                }
            }
        });
    }

    private SkuDetails getSkuDetails(String sku, String skuType) {
        for (SkuDetails details : skuDetailsList) {
            // A null skuType matches any type, as hasSku uses it; the first match in list order is
            // returned.
            if (details.getSku().equals(sku) && (skuType == null || details.getType().equals(skuType))) {
                return details;
            }
        }
        return null;
    }

    /**
     * Whether the product's details were found, so that it can be bought.
     */
    public boolean hasSku(String sku) {
        return getSkuDetails(sku, null) != null;
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase(activity, sku, BillingClient.SkuType.INAPP);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase(activity, sku, BillingClient.SkuType.SUBS);
    }

    private void purchase(Activity activity, String sku, String skuType) {
        // The product must have been found by an earlier details query. Otherwise, or when the
        // client is missing or not ready, onError is sent and nothing is launched.
        SkuDetails details = getSkuDetails(sku, skuType);
        if (billingClient == null || !billingClient.isReady() || details == null) {
            Log.d("内购发起失败:" + sku);
            error(GoogleBillingListenerTag.PURCHASE);
            return;
        }
        // A successful launch only opens the Play purchase screen; the result comes later to
        // onPurchases.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            fail(GoogleBillingListenerTag.PURCHASE, billingResult.getResponseCode());
        }
    }

    private void onPurchases(BillingResult billingResult, List<Purchase> purchases) {
        // A user cancel also arrives here with a non-OK code and is reported as a PURCHASE fail.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            fail(GoogleBillingListenerTag.PURCHASE, billingResult.getResponseCode());
            return;
        }
        // Pending purchases are not paid yet: only purchased ones are handed on
        List<Purchase> purchased = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            purchased.add(purchase);
            // Auto-consume covers only skus listed as in-app in setSkus, so subscriptions and
            // unlisted skus are handed on unconsumed. The consume result comes separately, through
            // onConsumeSuccess or a COMSUME fail.
            if (isAutoConsumeAsync && Arrays.asList(inAppSkus).contains(purchase.getSku())) {
                consumeAsync(null, purchase.getPurchaseToken());
            }
        }
        // If every purchase was pending, listeners hear nothing now.
        if (purchased.isEmpty()) return;
        for (GoogleBillingListener listener : new ArrayList<>(listeners.values())) {
            listener.onPurchaseSuccess(purchased, isFromDebug());
        }
    }

    public void consumeAsync(Activity activity, String purchaseToken) {
        if (billingClient == null || !billingClient.isReady()) {
            error(GoogleBillingListenerTag.COMSUME);
            return;
        }
        // Consuming lets an in-app product be bought again; on success, listeners get the token
        // that billing returns.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(GoogleBillingListenerTag.COMSUME, billingResult.getResponseCode());
                    return;
                }
                for (GoogleBillingListener listener : new ArrayList<>(listeners.values())) {
                    listener.onConsumeSuccess(token, isFromDebug());
                }
            }
        });
    }

    /**
     * The in-app purchases bought and not yet consumed; null when billing can't tell.
     */
    public List<Purchase> queryPurchasesInApp(Activity activity) {
        // This call is synchronous and returns the list directly; both null cases are also
        // reported to listeners, as an error or as a fail with the code.
        if (billingClient == null || !billingClient.isReady()) {
            error(GoogleBillingListenerTag.QUERY);
            return null;
        }
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            fail(GoogleBillingListenerTag.QUERY, result.getResponseCode());
            return null;
        }
        return result.getPurchasesList();
    }

    private boolean isFromDebug() {
        // Read on every notification, so listeners always see the platform's current isTest value.
        return HZPlatform.getInstance().isTest;
    }

    /**
     * Reports calls that could not be made at all, with no response code, while fail passes on
     * billing's code.
     */
    private void error(GoogleBillingListenerTag tag) {
        for (GoogleBillingListener listener : new ArrayList<>(listeners.values())) {
            listener.onError(tag, isFromDebug());
        }
    }

    private void fail(GoogleBillingListenerTag tag, int responseCode) {
        for (GoogleBillingListener listener : new ArrayList<>(listeners.values())) {
            listener.onFail(tag, responseCode, isFromDebug());
        }
    }
}
