// Stand-in for the Play store's billing client (com.android.billingclient:billing), which needs
// Google Play and cannot run here. Only the members that the app calls; see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store's side: the products it sells and the purchases the user owns. Empty: it answers
 * unpaid. Only test code (TestStore, among the tests) gives it products or purchases; nothing of
 * the app does.
 */
final class PlayStore {

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> ownedByToken = new LinkedHashMap<>();
    private static int orderCount;

    private PlayStore() {
    }

    static synchronized void sell(String sku, long priceAmountMicros, String priceCurrencyCode) {
        products.put(sku, new SkuDetails(sku, priceAmountMicros, priceCurrencyCode));
    }

    static synchronized void reset() {
        products.clear();
        ownedByToken.clear();
    }

    static synchronized SkuDetails getProduct(String sku) {
        return products.get(sku);
    }

    static synchronized Purchase buy(String sku) {
        orderCount++;
        Purchase purchase = new Purchase(sku, "GPA.STAND-IN-" + orderCount, UUID.randomUUID().toString(),
                System.currentTimeMillis());
        ownedByToken.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    static synchronized boolean consume(String purchaseToken) {
        return ownedByToken.remove(purchaseToken) != null;
    }

    static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(ownedByToken.values());
    }
}
