/*
 * TestHost.start runs before the activity is built because it stores the server's base URL as the
 * API URL, which DataProvider reads when it is built. The wait then polls the main looper, since
 * results reach the screen only as posted main-thread messages.
 */
package pl.cysator.deepandroid;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiStandInServer;
import pl.cysator.deepandroid.book_details.BookDetailsActivity;

/**
 * The app's start (README): opens the book screen for a catalogue book (-DbookId, default 101)
 * against the stand-in API server and prints what it shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiStandInServer server = TestHost.start();
        // Long.getLong reads the system property; a missing or non-numeric value gives 101.
        Intent intent = new Intent().putExtra("bookId", Long.getLong("bookId", 101L));
        BookDetailsActivity activity = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        // Stops on either outcome: a filled status for a loaded book, or an OK dialog for an
        // error. After about 1000 rounds it stops waiting without failing and prints whatever is
        // there.
        TestHost.idleUntil(() -> ((TextView) activity.findViewById(R.id.status_tv)).length() > 0 || TestHost.buttonDialog() != null);
        System.out.println("== " + activity.getTitle());
        for (int id : new int[]{R.id.title_tv, R.id.level_tv, R.id.status_tv}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        for (int id : new int[]{R.id.buy_btn, R.id.download_btn, R.id.delete_btn}) {
            TextView button = activity.findViewById(id);
            System.out.println("[" + button.getText() + "] " + (button.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        // Only a dialog that shows a positive button is printed.
        MaterialDialog dialog = TestHost.buttonDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + dialog.getTitleView().getText() + ": " + dialog.getContentView().getText());
        }
        server.stop();
    }
}
