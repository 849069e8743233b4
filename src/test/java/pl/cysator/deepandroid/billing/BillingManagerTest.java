/*
 * Drives BillingManager on a plain activity against the billing store that TestStore fills, and
 * tearDown empties that store after each test. Each callback appends one line to events. Tests
 * wait by idling the main looper until the expected number of lines has arrived, then compare
 * them. The first test uses containsAll because its three answers may arrive in any order.
 */
package pl.cysator.deepandroid.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.TestStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.cysator.deepandroid.TestHost;
import pl.cysator.deepandroid.communication.BaseDataCallback;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own manager and an
     * empty events list.
     */
    private final BillingManager billingManager = new BillingManager(Robolectric.buildActivity(Activity.class).get());
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Empties the store so products sold or owned in one test don't leak into the next.
        TestStore.reset();
    }

    /**
     * A success becomes "name <models>" and an error becomes "name error <code>"; for example, an
     * empty owned list gives "owned []".
     */
    private <T> BaseDataCallback<T> record(String name) {
        return new BaseDataCallback<T>() {
            @Override
            public void onSuccess(T models) {
                events.add(name + " " + models.toString());
            }

            @Override
            public void onError(int code, String msg) {
                events.add(name + " error " + code);
            }
        };
    }

    @Test
    public void storeAnswersUnpaidByDefault() throws Exception {
        // With nothing sold, buying book_101 reports 100 and "SKU was not found" through the error
        // callback. The details and owned queries still succeed, each with an empty list.
        billingManager.setBillingErrorCallback((code, throwable) -> events.add(code + " " + throwable.getMessage()));
        billingManager.purchaseProduct("book_101");
        billingManager.getProductsDetails(new ArrayList<>(List.of("book_101")), record("details"));
        billingManager.restoreOwnedPurchases(record("owned"));
        // All three answers are asynchronous, so the wait counts them.
        TestHost.idleUntil(() -> events.size() == 3);
        assertTrue(events.containsAll(List.of("100 SKU was not found", "details []", "owned []")));
    }

    @Test
    public void soldProductIsBoughtAndConsumed() throws Exception {
        // 9_990_000 micros is 9.99 PLN.
        TestStore.sell("book_101", 9_990_000, "PLN");
        List<Purchase> purchased = new ArrayList<>();
        billingManager.setProductPurchasedCallback(purchased::add);
        // Two SKUs are asked for but only book_101 is sold, so one detail comes back: "book_101
        // 9990000 1".
        billingManager.getProductsDetails(new ArrayList<>(List.of("book_101", "book_102")), new BaseDataCallback<List<SkuDetails>>() {
            @Override
            public void onSuccess(List<SkuDetails> details) {
                events.add(details.get(0).getSku() + " " + details.get(0).getPriceAmountMicros() + " " + details.size());
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        billingManager.purchaseProduct("book_101");
        // Waits for both the purchase callback and the details answer, whichever comes first.
        TestHost.idleUntil(() -> purchased.size() == 1 && events.size() == 1);
        assertEquals(List.of("book_101 9990000 1"), events);
        assertEquals(List.of("book_101"), purchased.get(0).getProducts());
        // After the purchase, the owned list is empty, which is the consumed case this test
        // checks.
        billingManager.restoreOwnedPurchases(record("owned"));
        TestHost.idleUntil(() -> events.size() == 2);
        assertEquals("owned []", events.get(1));

        // own puts book_102 straight among owned purchases without a purchase flow, so restoring
        // now returns it first.
        TestStore.own("book_102");
        billingManager.restoreOwnedPurchases(new BaseDataCallback<List<Purchase>>() {
            @Override
            public void onSuccess(List<Purchase> owned) {
                events.add(owned.get(0).getProducts().get(0));
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        TestHost.idleUntil(() -> events.size() == 3);
        assertEquals("book_102", events.get(2));
    }
}
