/*
 * Writes book download diagnostics to the Android info log under the tag "BookActionLogger". Each
 * entry is formatted as category|action|details, with fixed category and action strings. One
 * method logs a book's in-app id and purchase token, and the other logs an API response code and
 * message.
 */
package pl.cysator.deepandroid.common;

import android.util.Log;

import javax.inject.Inject;

import pl.cysator.deepandroid.common.model.Book;

public class BookActionLogger {
    private static final String CATEGORY_KEY = "Book list";
    private static final String ACTION_KEY = "Download book";

    private static final String INAPP_BOOK_INFO = "Book inapp";
    private static final String PURCHASE_TOKEN_INFO = "Purchase token";
    private static final String API_BOOK_INFO = "Api response";


    @Inject
    BookActionLogger() {
    }

    public void logBookData(Book book) {
        // A null book throws here. Null id or token values are printed as "null" by String.format.
        String dataInfo = String.format("%s: %s, %s: %s", INAPP_BOOK_INFO, book.getPurchaseOrBookInAppId(),
                PURCHASE_TOKEN_INFO, book.getPurchaseToken());
        Log.i("BookActionLogger", String.format("%s|%s|%s", CATEGORY_KEY, ACTION_KEY, dataInfo));
    }

    public void logApiResponse(int responseCode, String message) {
        String dataInfo = String.format("%s: %s %s", API_BOOK_INFO, responseCode, message);
        Log.i("BookActionLogger", String.format("%s|%s|%s", CATEGORY_KEY, ACTION_KEY, dataInfo));
    }

}
