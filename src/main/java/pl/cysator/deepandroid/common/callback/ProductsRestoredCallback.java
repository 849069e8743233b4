package pl.cysator.deepandroid.common.callback;

/**
 * Callback used to notify listeners that purchases have been restored.
 */
public interface ProductsRestoredCallback {
    /**
     * Carries no payload, so listeners read any restored state themselves.
     */
    void onProductsRestored();
}
