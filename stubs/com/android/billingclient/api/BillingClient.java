// Stand-in for Play Billing's client: there is no Play store here. A run registers the products
// it sells with addProduct; a purchase answers USER_CANCELED (unpaid) unless the run's own call
// setPaid(sku, true) made that product paid. Every asynchronous answer comes on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    // sku -> details (price) of the products on sale
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Set<String> paidSkus = new HashSet<>();
    // purchase token -> purchase bought and not yet consumed
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int orderCount;

    /**
     * Puts a product on sale at this price.
     */
    public static synchronized void addProduct(String sku, long priceAmountMicros, String priceCurrencyCode) {
        products.put(sku, new SkuDetails(sku, SkuType.INAPP, priceAmountMicros, priceCurrencyCode));
    }

    /**
     * Whether purchases of this product are paid from now on.
     */
    public static synchronized void setPaid(String sku, boolean paid) {
        if (paid) {
            paidSkus.add(sku);
        } else {
            paidSkus.remove(sku);
        }
    }

    /**
     * The product of a purchase bought and not yet consumed, or null: what Play's server tells a
     * receipt check.
     */
    public static synchronized String ownedSku(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        return purchase == null ? null : purchase.getSku();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Returns a client even when no listener was set, unlike Play Billing, whose build throws
         * IllegalArgumentException in that case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        // The feature argument is ignored: every feature reports OK once connected, unlike Play
        // Billing, which reports unsupported features as such.
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /**
     * Answers OK even before startConnection has finished, unlike Play Billing, which reports
     * SERVICE_DISCONNECTED.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails product = products.get(sku);
                if (product != null) {
                    list.add(new SkuDetails(sku, params.getSkuType(), product.getPriceAmountMicros(), product.getPriceCurrencyCode()));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
            }
        });
    }

    /**
     * Starts the purchase; its outcome reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails details = params.getSkuDetails();
        synchronized (BillingClient.class) {
            if (!ready) {
                return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
            }
            if (!products.containsKey(details.getSku())) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
            }
            for (Purchase purchase : owned.values()) {
                if (purchase.getSku().equals(details.getSku())) {
                    return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = null;
                synchronized (BillingClient.class) {
                    if (paidSkus.contains(details.getSku())) {
                        purchase = new Purchase(details.getSku(), details.getType(), "purchase-token-" + (++orderCount));
                        owned.put(purchase.getPurchaseToken(), purchase);
                    }
                }
                if (purchase != null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Runs even when the client is not connected. Any client can consume a token bought by
     * another, because owned is static and shared by all clients.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean consumed;
                synchronized (BillingClient.class) {
                    consumed = owned.remove(params.getPurchaseToken()) != null;
                }
                responseListener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
            }
        });
    }

    /**
     * The purchases of this type bought and not consumed.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned.values()) {
                if (purchase.type.equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), list);
    }
}
