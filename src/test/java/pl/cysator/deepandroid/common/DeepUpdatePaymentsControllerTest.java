/*
 * Runs DeepUpdatePaymentsController and DataProvider under Robolectric against the local API
 * server started by TestHost, with ownership held in TestStore. The first test shows that a forced
 * payment sync records a version code in the controller's shared preferences only after the server
 * takes the sync, and that a later getBook then shows the owned book as bought. The second checks
 * how getBook hands a book or a server error to its callback. Each test starts its own server, and
 * tearDown stops it and clears TestStore so owned products don't carry into the next test.
 */
package pl.cysator.deepandroid.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.TestStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiStandInServer;
import pl.cysator.deepandroid.DeepApplication;
import pl.cysator.deepandroid.TestHost;
import pl.cysator.deepandroid.billing.BillingManager;
import pl.cysator.deepandroid.common.model.Book;
import pl.cysator.deepandroid.communication.BaseDataCallback;
import pl.cysator.deepandroid.general.DataProvider;
import pl.cysator.deepandroid.general.PersistenceStorage;

@RunWith(RobolectricTestRunner.class)
public class DeepUpdatePaymentsControllerTest {
    /**
     * The application singleton, on which every controller, provider and storage here is built.
     */
    private final DeepApplication app = DeepApplication.getInstance();
    /**
     * Holds one line per getBook callback. getBook waits until it holds exactly one entry, so
     * callers must clear it between calls.
     */
    private final List<String> results = new ArrayList<>();
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
        TestStore.reset();
    }

    /**
     * Builds a new controller on each call, with its own DataProvider and a BillingManager tied to
     * a freshly built Robolectric activity.
     */
    private DeepUpdatePaymentsController controller() {
        return new DeepUpdatePaymentsController(app, new DataProvider(new PersistenceStorage(app)),
                new BillingManager(Robolectric.buildActivity(Activity.class).get()));
    }

    /**
     * Turns the callback into a line: the title, plus " bought" when the book is purchased, or
     * "code message" on error, e.g. "700 No book with id 999". It then waits through
     * TestHost.idleUntil until that single line has arrived.
     */
    private void getBook(long id) throws InterruptedException {
        new DataProvider(new PersistenceStorage(app)).getBook(id, new BaseDataCallback<Book>() {
            @Override
            public void onSuccess(Book book) {
                results.add(book.getTitle() + (book.isBookPurchased() ? " bought" : ""));
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        TestHost.idleUntil(() -> results.size() == 1);
    }

    @Test
    public void syncStoresVersionOnlyWhenServerAccepts() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("DeepUpdatePaymentsController", Context.MODE_PRIVATE);
        TestStore.own("book_102");
        // The server is stopped so the sync that follows cannot reach it.
        server.stop();
        controller().forceSynchronizationPayment();
        // The condition is never true, so this only lets pending work run until idleUntil gives
        // up. By the check below, the failed sync has had its chance to write the key.
        TestHost.idleUntil(() -> false);
        assertFalse(prefs.contains("KEY_VERSION_CODE"));

        // Restarts the server and builds a new controller, so the second sync starts from scratch.
        server = TestHost.start();
        DeepUpdatePaymentsController controller = controller();
        controller.forceSynchronizationPayment();
        TestHost.idleUntil(() -> prefs.contains("KEY_VERSION_CODE"));
        // The key now exists with the stored version, where the failed attempt left it absent.
        assertEquals(54, prefs.getInt("KEY_VERSION_CODE", 0));
        // Book 102 is the product TestStore owns, so after the sync it reads back as bought.
        getBook(102);
        assertEquals(List.of("Everyday Talk bought"), results);
    }

    @Test
    public void getBookReportsTheServersError() throws Exception {
        // Book 101 exists and is not bought. Book 999 does not exist, so onError gets code 700
        // with the server's message.
        getBook(101);
        assertEquals(List.of("First Steps"), results);
        results.clear();
        getBook(999);
        assertEquals(List.of("700 No book with id 999"), results);
    }
}
