/*
 * Wraps a Play Billing client bound to one activity. Each request goes through
 * makeBillingOperation, which runs it at once when the client is connected; otherwise it first
 * starts a connection and runs it after setup succeeds. Purchases reported to the client listener
 * are consumed once they reach the PURCHASED state, and the consume result is posted to the main
 * thread as a success or an error callback. Product lookups and owned-purchase queries post their
 * results to the main thread through the BaseDataCallback they are given.
 */
package pl.cysator.deepandroid.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import pl.cysator.deepandroid.common.callback.BillingErrorCallback;
import pl.cysator.deepandroid.common.callback.ProductPurchasedCallback;
import pl.cysator.deepandroid.communication.BaseDataCallback;

public class BillingManager {

    private BillingClient billingClient;
    /**
     * It starts as a no-op lambda, so errors reported before setBillingErrorCallback is called are
     * dropped and don't hit a null callback.
     */
    private BillingErrorCallback billingErrorCallback = (responseCode, throwable) -> {};
    /**
     * It is set to true only after a setup that returns OK, and back to false on a disconnect, so
     * the next operation reconnects first.
     */
    private Boolean isInitialized = false;
    private Handler mainThreadHandler;
    private Activity activity;
    private ProductPurchasedCallback productPurchasedCallback;

    /**
     * An OK code with a non-null list handles each purchase. Any other code, or OK with a null
     * list, goes to the error callback with the client's debug message.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            billingErrorCallback.onBillingError(billingResult.getResponseCode(), new Throwable(billingResult.getDebugMessage()));
        }
    };

    public BillingManager(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The Handler is bound to the main looper, so posted callbacks run on the UI thread
        // whatever thread the client answers on.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    void handlePurchase(Purchase purchase) {
        // Pending or unspecified purchases return here and are not consumed.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Consuming the purchase token lets the same in-app product be bought again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The consume outcome is posted to the main thread. On success, the original Purchase
        // object is forwarded, not only its token.
        ConsumeResponseListener consumeResponse = (billingResult, purchaseToken) -> runOnMainThread(() -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                productPurchasedCallback.onPurchaseSuccess(purchase);
            } else {
                billingErrorCallback.onBillingError(billingResult.getResponseCode(), new Throwable(billingResult.getDebugMessage()));
            }
        });

        makeBillingOperation(() -> billingClient.consumeAsync(consumeParams, consumeResponse));
    }

    /**
     * If setup finishes with a non-OK code, the task is not run, and the flag stays false, so the
     * next operation tries to connect again.
     */
    private void makeBillingOperation(BillingApiTask billingApiTask) {
        if (isInitialized) {
            billingApiTask.doOperation();
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next makeBillingOperation call start a new
                // connection.
                isInitialized = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isInitialized = true;
                    billingApiTask.doOperation();
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    public void purchaseProduct(String productId) {
        Log.i("Trying to buy product", productId);
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        makeBillingOperation(() -> {
            SkuDetailsParams skuParams = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();

            billingClient.querySkuDetailsAsync(skuParams, (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An empty result means the requested id is unknown; it is reported on the
                    // main thread with code 100 and the purchase stops.
                    if (list.size() == 0) {
                        runOnMainThread(() -> billingErrorCallback.onBillingError(100, new Throwable("SKU was not found")));
                        return;
                    }
                    // The launch goes through makeBillingOperation again, so a connection lost
                    // after the query is re-established before the flow starts.
                    makeBillingOperation(() -> {
                        BillingFlowParams billingParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                        // Only the first details entry is used, since exactly one id was
                        // requested; the outcome of the flow arrives later through
                        // purchasesUpdatedListener.
                        billingClient.launchBillingFlow(activity, billingParams);
                    });
                }
            });
        });
    }

    public void getProductsDetails(ArrayList<String> products, BaseDataCallback<List<SkuDetails>> detailsCallback) {
        // The id list and type are set now, but the params are built only inside the task, once
        // the client is connected.
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(products).setType(BillingClient.SkuType.INAPP);
        makeBillingOperation(() -> {
            billingClient.querySkuDetailsAsync(params.build(), (billingResult, list) -> {
                runOnMainThread(() -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        detailsCallback.onSuccess(list);
                    } else {
                        detailsCallback.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                });
            });
        });
    }

    public void restoreOwnedPurchases(BaseDataCallback<List<Purchase>> detailsCallback) {
        makeBillingOperation(() -> {
            QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.SkuType.INAPP)
                    .build();

            // Only OK results reach the callback, as the list of in-app purchases the user
            // currently owns.
            billingClient.queryPurchasesAsync(queryParams, (billingResult, list) -> {
                runOnMainThread(() -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        detailsCallback.onSuccess(list);
                    }
                });
            });
        });
    }

    public void release() {
        // Ends the client connection and drops the activity reference that launchBillingFlow uses.
        billingClient.endConnection();
        activity = null;
    }

    public void setProductPurchasedCallback(ProductPurchasedCallback cb) {
        // This callback runs on the main thread after a consume succeeds.
        productPurchasedCallback = cb;
    }

    public void setBillingErrorCallback(BillingErrorCallback cb) {
        billingErrorCallback = cb;
    }
}
