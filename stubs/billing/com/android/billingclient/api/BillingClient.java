// Stand-in for the Play store's billing client (com.android.billingclient:billing), which needs
// Google Play and cannot run here. Only the members that the app calls; see BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to {@link PlayStore}, which sells nothing and in which the user owns nothing unless test
 * code gives it products. Every listener is called later, on the main thread.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always reports OK, and onBillingServiceDisconnected is never called here, unlike the
        // real client, which binds to the Play billing service and can fail or lose that
        // connection.
        mainThreadHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * Does nothing here; the real client releases its service connection.
     */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = PlayStore.getProduct(sku);
            if (details != null) {
                found.add(details);
            }
        }
        mainThreadHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * No purchase screen is shown here: any product PlayStore sells is bought at once and reported
     * on the main thread, whereas the real client opens Play's purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        if (PlayStore.getProduct(sku) == null) {
            BillingResult unavailable = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not sold: " + sku);
            mainThreadHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(unavailable, null));
            return unavailable;
        }
        Purchase purchase = PlayStore.buy(sku);
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        mainThreadHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(ok, Collections.singletonList(purchase)));
        return ok;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result = PlayStore.consume(token)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
        mainThreadHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = PlayStore.getOwnedPurchases();
        mainThreadHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here, while the real builder's build() rejects a builder on which this was not
         * called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
