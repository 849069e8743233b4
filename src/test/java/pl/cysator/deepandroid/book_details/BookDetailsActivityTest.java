/*
 * Exercises the book details screen end to end under Robolectric. Each test starts the API server
 * through TestHost and opens the activity for a book id from the server's catalogue. It then waits
 * on the main looper for a status or an OK dialog. The tests cover buying, the storage check
 * before a download and deletion with confirmation. They also cover dialog ids, dismissal on
 * pause, results reaching fragments, the language spinner and recreation in Polish.
 */
package pl.cysator.deepandroid.book_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.TestStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiStandInServer;
import pl.cysator.deepandroid.DeepApplication;
import pl.cysator.deepandroid.R;
import pl.cysator.deepandroid.TestHost;
import pl.cysator.deepandroid.common.adapter.LanguageSpinnerAdapter;
import pl.cysator.deepandroid.general.DialogsManager;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsActivityTest {
    private ApiStandInServer server;
    /**
     * Kept so tests can pause the activity and reach the instance that replaces it after
     * recreation.
     */
    private ActivityController<BookDetailsActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is opened, since it sets the stored API URL to this
        // server's address.
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        // Stopping the server and emptying the billing store keeps each test independent of the
        // others.
        server.stop();
        TestStore.reset();
    }

    private BookDetailsActivity open(long bookId) throws InterruptedException {
        // setup() takes the activity through create, start and resume before the wait begins.
        controller = Robolectric.buildActivity(BookDetailsActivity.class, new Intent().putExtra("bookId", bookId)).setup();
        BookDetailsActivity activity = controller.get();
        // Returns once the status is filled or an OK dialog shows; each caller then checks which
        // of the two happened.
        TestHost.idleUntil(() -> status(activity).length() > 0 || TestHost.buttonDialog() != null);
        return activity;
    }

    private static String status(Activity activity) {
        return text(activity, R.id.status_tv);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsCatalogueBookNotSold() throws Exception {
        // Book 201 is in the catalogue but not sold in the billing store, so the status reads "Not
        // sold" and only Buy is shown.
        BookDetailsActivity activity = open(201);
        assertEquals("At the Office", text(activity, R.id.title_tv));
        assertEquals("Level B1, 5 units", text(activity, R.id.level_tv));
        assertEquals("Not sold", status(activity));
        assertTrue(shown(activity, R.id.buy_btn));
        assertFalse(shown(activity, R.id.download_btn));
    }

    @Test
    public void unknownBookShowsErrorAndOkCloses() throws Exception {
        // 999 is not in the catalogue. The server's error message reaches the dialog, and pressing
        // OK finishes the activity.
        BookDetailsActivity activity = open(999);
        MaterialDialog dialog = TestHost.buttonDialog();
        assertEquals("No book with id 999", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyDownloadAndDeleteAfterConfirmation() throws Exception {
        // 19_990_000 micros appears as "Price: 19.99 PLN". It needs a second wait because open()
        // returns as soon as the status is non-empty.
        TestStore.sell("book_101", 19_990_000, "PLN");
        BookDetailsActivity activity = open(101);
        TestHost.idleUntil(() -> status(activity).startsWith("Price"));
        assertEquals("Price: 19.99 PLN", status(activity));

        activity.findViewById(R.id.buy_btn).performClick();
        TestHost.idleUntil(() -> status(activity).equals("Bought"));
        assertFalse(shown(activity, R.id.buy_btn));
        assertTrue(shown(activity, R.id.download_btn));

        // Registering only 10 free blocks makes the download click fail the space check, so the
        // no-space dialog shows instead.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        activity.findViewById(R.id.download_btn).performClick();
        assertEquals(activity.getString(R.string.no_space_message), TestHost.buttonDialog().getContentView().getText().toString());

        // Space is restored before the dialog is dismissed and the looper idled, so the second
        // click passes the check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        TestHost.buttonDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.download_btn).performClick();
        // A finished download sets the status to its date, shows a toast and reveals Delete.
        TestHost.idleUntil(() -> status(activity).startsWith("Downloaded on"));
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.delete_btn));

        activity.findViewById(R.id.delete_btn).performClick();
        // Deleting first asks Yes or No; confirming returns the status to "Bought" and hides
        // Delete again.
        TestHost.buttonDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Bought", status(activity));
        assertFalse(shown(activity, R.id.delete_btn));
    }

    @Test
    public void confirmationIdAndDismissOnPause() throws Exception {
        BookDetailsActivity activity = open(101);
        List<Integer> confirmed = new ArrayList<>();
        DialogsManager.ConfirmationDialogListener listener = confirmed::add;
        // The id 7 given to the dialog is what the listener receives when Yes is pressed.
        activity.showDialogWithConfirmation("Title", "Sure?", 7, listener);
        TestHost.buttonDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of(7), confirmed);

        // A null callback still gives an OK dialog, titled from the error_title resource.
        activity.showDialogWithMessage(R.string.error_title, R.string.no_space_message, null);
        MaterialDialog dialog = TestHost.buttonDialog();
        assertEquals("Error", dialog.getTitleView().getText().toString());
        // Pausing the activity must close the dialogs that are still open, here the error dialog.
        controller.pause();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void activityResultReachesFragments() throws Exception {
        BookDetailsActivity activity = open(101);
        ResultFragment fragment = new ResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "result").commitNow();
        Intent request = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(request, 5);
        // The assertion expects the activity to pass request code 5 on to the fragment it hosts.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(5), fragment.requestCodes);
    }

    /**
     * Public and static so the fragment manager can create it; it records every request code it is
     * given.
     */
    public static class ResultFragment extends Fragment {
        final List<Integer> requestCodes = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            requestCodes.add(requestCode);
        }
    }

    @Test
    public void languageCellsShowNamesInGrey() {
        // The adapter only needs a parent view, so the application context is enough and no
        // activity is built.
        FrameLayout parent = new FrameLayout(DeepApplication.getInstance());
        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter();
        int grey = parent.getResources().getColor(R.color.grey_4);
        // Position 1 is Polski and position 0 is English; both the closed view and the drop-down
        // use grey_4 text.
        TextView closed = (TextView) adapter.getView(1, null, parent);
        TextView dropDown = (TextView) adapter.getDropDownView(0, null, parent);
        assertEquals("Polski", closed.getText().toString());
        assertEquals("English", dropDown.getText().toString());
        assertEquals(grey, dropDown.getCurrentTextColor());
        // The colour is reset to 0 and the view passed back, which checks that getView reuses it
        // and sets both its text and its colour again.
        closed.setTextColor(0);
        assertEquals(closed, adapter.getView(0, closed, parent));
        assertEquals("English", closed.getText().toString());
        assertEquals(grey, closed.getCurrentTextColor());
    }

    @Test
    public void choosingPolishRecreatesScreenInPolish() throws Exception {
        BookDetailsActivity activity = open(201);
        ((Spinner) activity.findViewById(R.id.language_spinner)).setSelection(1);
        // Choosing Polish at position 1 stores the language and recreates the activity, so the
        // controller's instance changes.
        TestHost.idleUntil(() -> controller.get() != activity);
        assertEquals("pl", DeepApplication.getInstance().getUserLanguage());
        BookDetailsActivity recreated = controller.get();
        TestHost.idleUntil(() -> status(recreated).length() > 0);
        // The recreated screen loads book 201 again, now with Polish strings, such as "Kup" on the
        // Buy button.
        assertEquals("Niedostępna w sprzedaży", status(recreated));
        assertEquals("Kup", text(recreated, R.id.buy_btn));
    }
}
