package pl.cysator.deepandroid.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.List;

import pl.cysator.deepandroid.BuildConfig;
import pl.cysator.deepandroid.billing.BillingManager;
import pl.cysator.deepandroid.common.model.Series;
import pl.cysator.deepandroid.communication.BaseDataCallback;
import pl.cysator.deepandroid.general.DataProvider;

public class DeepUpdatePaymentsController {
    private static final String PREFS_NAME = "DeepUpdatePaymentsController";
    private static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";

    private final DataProvider dataProvider;
    private final SharedPreferences sharedPreferences;

    private final BillingManager billingManager;

    public DeepUpdatePaymentsController(Context context, DataProvider dataProvider, BillingManager billingManager) {
        this.dataProvider = dataProvider;
        this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.billingManager = billingManager;
    }

    /**
     * The stored value stays 0 until a sync fully succeeds, so every call repeats the restore
     * until the app's version code has been written.
     */
    public void forceSynchronizationPayment() {
        // Restores owned purchases once if the stored sync version is older than the app's
        if (BuildConfig.VERSION_CODE > getCurrentVersionCode()) {
            billingManager.restoreOwnedPurchases(new BaseDataCallback<List<Purchase>>() {
                @Override
                public void onSuccess(List<Purchase> models) {
                    updateRestoredTransactions(models);
                }

                // An empty error handler stores no version, so the restore is tried again on the
                // next call.
                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    private void updateRestoredTransactions(List<Purchase> purchaseList) {
        // Converts billing library purchases into the app's own Purchase model before sending
        // them.
        List<pl.cysator.deepandroid.common.model.Purchase> purchaseModels = pl.cysator.deepandroid.common.model.Purchase.fromTransactionDetails(purchaseList);
        dataProvider.updateRestoredTransactions(purchaseModels, new BaseDataCallback<List<Series>>() {
            @Override
            public void onSuccess(List<Series> models) {
                // Written only after the data provider accepts the restored transactions. After
                // that, later calls do nothing until the version code rises.
                setCurrentVersion(BuildConfig.VERSION_CODE);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private int getCurrentVersionCode() {
        // The default of 0 means no sync has completed yet.
        return sharedPreferences.getInt(KEY_VERSION_CODE, 0);
    }

    private void setCurrentVersion(int versionCode) {
        sharedPreferences.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

}
