/*
 * Screen for a single book. It reads the book id from the launching intent and hands it, with a
 * fresh BillingManager, to its presenter. It then draws only what the presenter pushes through
 * showBook, showStatus and showActions. Button clicks and language picks go straight back to the
 * presenter.
 */
package pl.cysator.deepandroid.book_details;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import pl.cysator.deepandroid.DeepApplication;
import pl.cysator.deepandroid.R;
import pl.cysator.deepandroid.base.BaseActivity;
import pl.cysator.deepandroid.billing.BillingManager;
import pl.cysator.deepandroid.common.adapter.LanguageSpinnerAdapter;
import pl.cysator.deepandroid.common.model.Book;

/**
 * One book: its title, level and units, its status, and what can be done with it.
 */
public class BookDetailsActivity extends BaseActivity<BookDetailsView, BookDetailsPresenter> implements BookDetailsView {

    @BindView(R.id.language_spinner)
    Spinner languageSpinner;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.level_tv)
    TextView levelTv;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.buy_btn)
    Button buyBtn;
    @BindView(R.id.download_btn)
    Button downloadBtn;
    @BindView(R.id.delete_btn)
    Button deleteBtn;

    @Override
    protected int getLayout() {
        return R.layout.activity_book_details;
    }

    @Override
    protected BookDetailsPresenter createPresenter() {
        // Gives -1 when the intent has no "bookId", and the presenter then requests that id as it
        // is.
        return new BookDetailsPresenter(getIntent().getLongExtra("bookId", -1L), new BillingManager(this));
    }

    @Override
    protected void init() {
        super.init();
        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter();
        // Position of the saved or device language; a language the adapter lacks maps to position
        // 0.
        int shownPosition = adapter.getPosition(DeepApplication.getInstance().getUserLanguage());
        languageSpinner.setAdapter(adapter);
        // Selecting before the listener is attached, and without animation, keeps this starting
        // choice from counting as a user pick.
        languageSpinner.setSelection(shownPosition, false);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner can still report the preselected item once it is laid out. Comparing
                // with shownPosition drops that report, so only a real change saves a language and
                // recreates the screen.
                if (position != shownPosition) {
                    getPresenter().onLanguageSelected(adapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void showBook(Book book) {
        titleTv.setText(book.getTitle());
        // Fills the level_units format with the level first and the unit count second.
        levelTv.setText(getString(R.string.level_units, book.getLevel(), book.getUnitsCount()));
    }

    @Override
    public void showStatus(String status) {
        statusTv.setText(status);
    }

    @Override
    public void showActions(boolean canBuy, boolean canDownload, boolean canDelete) {
        // GONE rather than INVISIBLE, so hidden buttons leave no empty space in the layout.
        buyBtn.setVisibility(canBuy ? View.VISIBLE : View.GONE);
        downloadBtn.setVisibility(canDownload ? View.VISIBLE : View.GONE);
        deleteBtn.setVisibility(canDelete ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.buy_btn)
    void onBuyClicked() {
        getPresenter().onBuyClicked();
    }

    @OnClick(R.id.download_btn)
    void onDownloadClicked() {
        getPresenter().onDownloadClicked();
    }

    @OnClick(R.id.delete_btn)
    void onDeleteClicked() {
        getPresenter().onDeleteClicked();
    }
}
