package pl.cysator.deepandroid.billing;

/**
 * A billing call that BillingManager runs once the billing client is connected.
 */
interface BillingApiTask {
    void doOperation();
}
