/*
 * Checks under Robolectric that each BookActionLogger call writes one line under the
 * BookActionLogger tag, with a fixed "Book list|Download book|" prefix. It reads the captured
 * entries back from ShadowLog.
 */
package pl.cysator.deepandroid.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.cysator.deepandroid.common.model.Book;

@RunWith(RobolectricTestRunner.class)
public class BookActionLoggerTest {

    @Test
    public void bothMethodsLogTheirJoinedLine() {
        Book book = new Book();
        book.setInAppId("book_7");
        BookActionLogger logger = new BookActionLogger();
        logger.logBookData(book);
        // The book has no purchase, so its line prints the purchase token as null.
        logger.logApiResponse(200, "OK");
        List<String> lines = new ArrayList<>();
        // Only entries under this tag are collected, and they keep call order, so the list must
        // match both lines exactly.
        ShadowLog.getLogsForTag("BookActionLogger").forEach(log -> lines.add(log.msg));
        assertEquals(List.of("Book list|Download book|Book inapp: book_7, Purchase token: null",
                "Book list|Download book|Api response: 200 OK"), lines);
    }
}
