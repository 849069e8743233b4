/*
 * Callback reporting a billing failure with an error code and throwable.
 */
package pl.cysator.deepandroid.common.callback;

public interface BillingErrorCallback {
    void onBillingError(int errorCode, Throwable throwable);
}
