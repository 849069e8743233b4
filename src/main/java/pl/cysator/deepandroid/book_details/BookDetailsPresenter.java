/*
 * Presenter behind the book screen. attachView loads the book through DataProvider, then shows it,
 * computes its status and asks BillingManager for its price. It also starts a payment sync and
 * registers for download events, which update the book's progress fields and redraw the status.
 * All these callbacks share the mutable book field, which stays null until the load succeeds, so
 * redraws do nothing until then. detachView removes the listener and releases billing, so every
 * attachView needs a matching detachView.
 */
package pl.cysator.deepandroid.book_details;

import android.content.Context;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import pl.cysator.deepandroid.DeepApplication;
import pl.cysator.deepandroid.R;
import pl.cysator.deepandroid.base.BasePresenter;
import pl.cysator.deepandroid.billing.BillingManager;
import pl.cysator.deepandroid.common.BookActionLogger;
import pl.cysator.deepandroid.common.DeepUpdatePaymentsController;
import pl.cysator.deepandroid.common.model.Book;
import pl.cysator.deepandroid.common.model.Purchase;
import pl.cysator.deepandroid.communication.BaseDataCallback;
import pl.cysator.deepandroid.database.DatabaseStorage;
import pl.cysator.deepandroid.general.DataProvider;
import pl.cysator.deepandroid.general.PersistenceStorage;
import pl.cysator.deepandroid.general.content.DeepContentManager;

/**
 * Loads one book and runs its purchase, download and deletion.
 */
public class BookDetailsPresenter extends BasePresenter<BookDetailsView> implements DeepContentManager.ContentDownloadListener {
    /**
     * Passed with the delete confirmation; the handler here does not read it back.
     */
    private static final int DELETE_DIALOG_ID = 1;
    /**
     * Play Billing prices come in micros: 4 990 000 micros / 1 000 000 = 4.99.
     */
    private static final double MICROS_IN_UNIT = 1_000_000d;

    @Inject
    Context context;
    @Inject
    DataProvider dataProvider;
    @Inject
    DeepContentManager deepContentManager;
    @Inject
    DatabaseStorage databaseStorage;
    @Inject
    PersistenceStorage persistenceStorage;
    @Inject
    BookActionLogger bookActionLogger;

    private final long bookId;
    private final BillingManager billingManager;
    private Book book;

    public BookDetailsPresenter(long bookId, BillingManager billingManager) {
        this.bookId = bookId;
        this.billingManager = billingManager;
        // Injection happens here, so the @Inject fields are ready before attachView uses them.
        DeepApplication.getInstance().getAppComponent().inject(this);
        // After a purchase the stored purchase changes what showBookState computes, which turns
        // Buy off and lets Download appear.
        billingManager.setProductPurchasedCallback(purchase -> {
            book.setPurchase(Purchase.fromTransactionDetails(purchase));
            showBookState();
        });
        // A billing failure shows the throwable's message under a fixed title, with no action on
        // confirm.
        billingManager.setBillingErrorCallback((errorCode, throwable) ->
                getView().showDialogWithMessage(R.string.billing_error_title, throwable.getMessage(), null));
    }

    @Override
    public void attachView(BookDetailsView view) {
        super.attachView(view);
        // The dialog stays until one of the two data callbacks hides it.
        view.showLoadingDialog();
        dataProvider.getBook(bookId, new BaseDataCallback<Book>() {
            @Override
            public void onSuccess(Book loadedBook) {
                // The screen may have been detached while the request ran; the result is then
                // dropped.
                if (getView() == null) {
                    return;
                }
                book = loadedBook;
                getView().hideLoadingDialog();
                getView().showBook(book);
                showBookState();
                loadPrice();
            }

            @Override
            public void onError(int code, String msg) {
                // Logged before the view check, so the error is recorded even when the screen is
                // gone.
                bookActionLogger.logApiResponse(code, msg);
                if (getView() == null) {
                    return;
                }
                getView().hideLoadingDialog();
                // Without a book the screen has nothing to offer, so confirming the error closes
                // it.
                getView().showDialogWithMessage(R.string.error_title, msg, (dialog, which) -> getView().close());
            }
        });
        // A new controller is built on every attach and shares this presenter's BillingManager.
        new DeepUpdatePaymentsController(context, dataProvider, billingManager).forceSynchronizationPayment();
        deepContentManager.registerDownloadListener(this);
        // Called after registering, so any progress it reports reaches this presenter.
        deepContentManager.reloadProgress();
    }

    @Override
    public void detachView() {
        // Unregistering first stops download events from reaching a presenter whose view is about
        // to be null.
        deepContentManager.unregisterDownloadListener(this);
        billingManager.release();
        super.detachView();
    }

    private void loadPrice() {
        // Asks for a single product, the book's in-app id, in a mutable list.
        billingManager.getProductsDetails(new ArrayList<>(Collections.singletonList(book.getInAppId())), new BaseDataCallback<List<SkuDetails>>() {
            @Override
            public void onSuccess(List<SkuDetails> details) {
                // An empty result leaves the status without a price, and errors are likewise
                // ignored.
                if (!details.isEmpty()) {
                    book.setPrice(details.get(0).getPriceAmountMicros() / MICROS_IN_UNIT);
                    book.setCurrency(details.get(0).getPriceCurrencyCode());
                    showBookState();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Status order: downloaded, then downloading, then bought, then priced, then not sold.
     * Example: at 1 048 576 of 4 194 304 bytes the percent is 100 × 1048576 / 4194304 = 25.
     */
    private void showBookState() {
        BookDetailsView view = getView();
        if (view == null || book == null) {
            return;
        }
        boolean downloaded = deepContentManager.isContentForBookAvailable(bookId);
        if (downloaded) {
            DateTime downloadDate = databaseStorage.getBookDownloadDate(bookId);
            // Content present without a database row shows an empty date.
            view.showStatus(view.getString(R.string.status_downloaded, downloadDate != null ? downloadDate.toString("yyyy-MM-dd") : ""));
        } else if (book.getBookDownloadProgress() >= 0) {
            // Multiplying before dividing keeps integer precision; a size of 0 shows 0 instead of
            // dividing by zero.
            long percent = book.getBookSize() > 0 ? 100 * book.getBookDownloadProgress() / book.getBookSize() : 0;
            view.showStatus(view.getString(R.string.status_downloading, percent));
        } else if (book.isBookPurchased()) {
            view.showStatus(view.getString(R.string.status_bought));
        } else if (book.isPriceAvailable()) {
            view.showStatus(view.getString(R.string.status_price, book.getPrice(), book.getCurrency()));
        } else {
            view.showStatus(view.getString(R.string.status_not_sold));
        }
        // Buy shows until the book is purchased, Download only for a purchased book not yet on
        // disk, and Delete whenever content is on disk.
        view.showActions(!book.isBookPurchased(), book.isBookPurchased() && !downloaded, downloaded);
    }

    public void onBuyClicked() {
        billingManager.purchaseProduct(book.getPurchaseOrBookInAppId());
    }

    public void onDownloadClicked() {
        // Below the minimum free space a dialog with no title (0) is shown and nothing is
        // downloaded.
        if (deepContentManager.getAvailableSpaceInMB() < DeepContentManager.MIN_FREE_SPACE_MB_FOR_BOOK_DOWNLOAD) {
            getView().showDialogWithMessage(0, R.string.no_space_message, null);
            return;
        }
        bookActionLogger.logBookData(book);
        // Progress and completion come back through the listener methods below.
        deepContentManager.downloadBookContentFile(bookId, dataProvider.getBookContentUrl(bookId));
    }

    public void onDeleteClicked() {
        getView().showDialogWithConfirmation(getView().getString(R.string.delete_title),
                getView().getString(R.string.delete_message), DELETE_DIALOG_ID, dialogId -> {
                    deepContentManager.deleteBookContentFile(bookId);
                    showBookState();
                });
    }

    public void onLanguageSelected(String language) {
        // Saved before recreate, so the new activity reads the choice in init.
        persistenceStorage.setUserLanguage(language);
        getView().recreate();
    }

    @Override
    public void completed(String url, String path, long bookId) {
        // The manager reports every book's downloads, so events for other books, or before this
        // book loads, are ignored.
        if (bookId == this.bookId && book != null) {
            // -1 leaves the downloading branch, so showBookState can report the content as
            // downloaded.
            book.setBookDownloadProgress(-1);
            getView().showQuickInfo(getView().getString(R.string.download_completed));
            showBookState();
        }
    }

    @Override
    public void progress(String url, String path, int soFarBytes, int totalBytes, long bookId) {
        if (bookId == this.bookId && book != null) {
            // Both values feed the percent computed in showBookState.
            book.setBookDownloadProgress(soFarBytes);
            book.setBookSize(totalBytes);
            showBookState();
        }
    }

    @Override
    public void onError(Throwable throwable, long bookId) {
        if (bookId == this.bookId) {
            // The error text replaces the status until the next redraw.
            getView().showStatus(getView().getString(R.string.status_download_error));
        }
    }
}
