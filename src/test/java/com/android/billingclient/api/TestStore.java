package com.android.billingclient.api;

/**
 * Test code's access to the billing stand-in's store: the paid case.
 */
public final class TestStore {

    private TestStore() {
    }

    public static void sell(String sku, long priceAmountMicros, String priceCurrencyCode) {
        PlayStore.sell(sku, priceAmountMicros, priceCurrencyCode);
    }

    public static Purchase own(String sku) {
        return PlayStore.buy(sku);
    }

    public static void reset() {
        PlayStore.reset();
    }
}
