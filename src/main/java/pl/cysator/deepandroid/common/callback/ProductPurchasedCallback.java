/*
 * Callback that receives the Play Billing Purchase after a successful purchase.
 */
package pl.cysator.deepandroid.common.callback;

import com.android.billingclient.api.Purchase;

public interface ProductPurchasedCallback {
    void onPurchaseSuccess(Purchase purchase);
}
