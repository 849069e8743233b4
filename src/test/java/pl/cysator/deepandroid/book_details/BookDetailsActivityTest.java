package pl.cysator.deepandroid.book_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiStandInServer;
import pl.cysator.deepandroid.R;
import pl.cysator.deepandroid.TestHost;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsActivityTest {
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

    private BookDetailsActivity open(long bookId) {
        Intent intent = new Intent().putExtra("bookId", bookId);
        return Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
    }

    private static String text(BookDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCatalogueBookNotSold() throws Exception {
        BookDetailsActivity activity = open(201);
        TestHost.idleUntil(() -> !text(activity, R.id.status_tv).isEmpty());
        assertEquals("At the Office", text(activity, R.id.title_tv));
        assertEquals("Level B1, 5 units", text(activity, R.id.level_tv));
        assertEquals("Not sold", text(activity, R.id.status_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.download_btn).getVisibility());
    }

    @Test
    public void unknownBookShowsErrorAndOkCloses() throws Exception {
        BookDetailsActivity activity = open(999);
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No book with id 999", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
