package pl.cysator.deepandroid.general.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiStandInServer;
import pl.cysator.deepandroid.DeepApplication;
import pl.cysator.deepandroid.TestHost;
import pl.cysator.deepandroid.database.DatabaseStorage;
import pl.cysator.deepandroid.general.PersistenceStorage;

/**
 * Drives DeepContentManager's download, check and delete paths against the local API server. The
 * test registers itself as the download listener and records each callback as a string in events.
 * The first test downloads book 101's content.zip and then checks the availability flags and the
 * stored download date. It also checks per-unit lookup, that repeated lookups don't pile up open
 * file descriptors, and deletion of one book or all books. The second test shows that a failed
 * download reaches onError and leaves no content behind.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepContentManagerTest implements DeepContentManager.ContentDownloadListener {
    private final DeepApplication app = DeepApplication.getInstance();
    /**
     * The same DatabaseStorage is handed to the manager, so the test can read the download date
     * the manager writes.
     */
    private final DatabaseStorage database = new DatabaseStorage(app);
    private final List<String> events = new ArrayList<>();
    private ApiStandInServer server;
    private DeepContentManager contentManager;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        contentManager = new DeepContentManager(app, FileDownloader.getImpl(), new PersistenceStorage(app), database);
        contentManager.registerDownloadListener(this);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void completed(String url, String path, long bookId) {
        events.add("completed " + bookId);
    }

    @Override
    public void progress(String url, String path, int soFarBytes, int totalBytes, long bookId) {
        // Records whether the book already counted as available during progress; the test expects
        // it not to while the download is running.
        events.add("progress " + bookId + (contentManager.isContentForBookAvailable(bookId) ? " available" : ""));
    }

    @Override
    public void onError(Throwable throwable, long bookId) {
        events.add("error " + bookId);
    }

    @Test
    public void downloadsCheckAndDeletesContent() throws Exception {
        contentManager.downloadBookContentFile(101, server.getBaseUrl() + "books/101/content.zip");
        TestHost.idleUntil(() -> events.contains("completed 101"));
        assertTrue(events.contains("progress 101"));
        assertFalse(events.contains("progress 101 available"));
        assertTrue(contentManager.isContentForBookAvailable(101));
        // A completed download also stores a download date in the database.
        assertNotNull(database.getBookDownloadDate(101));
        // unit_3 is in book 101's content and unit_4 is not; book 102 has no content at all.
        assertTrue(contentManager.isContentForFileBookAvailable(101, "unit_3"));
        assertFalse(contentManager.isContentForFileBookAvailable(101, "unit_4"));
        assertFalse(contentManager.isContentForFileBookAvailable(102, "unit_1"));
        // Counts this process's open descriptors through /proc/self/fd, which exists only on
        // Linux, and then repeats the lookup 20 times. Fewer than 10 new descriptors shows the
        // lookups close what they open.
        int openFiles = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            contentManager.isContentForFileBookAvailable(101, "unit_3");
        }
        assertTrue(new File("/proc/self/fd").list().length < openFiles + 10);

        contentManager.deleteBookContentFile(101);
        assertFalse(contentManager.isContentForBookAvailable(101));
        // A file made by hand at book 102's path shows that deleteAllBookContentFiles also removes
        // files it never downloaded.
        File otherBook = new File(contentManager.pathToBookContent(102));
        otherBook.getParentFile().mkdirs();
        assertTrue(otherBook.createNewFile());
        contentManager.deleteAllBookContentFiles();
        assertFalse(otherBook.exists());
    }

    @Test
    public void failedDownloadReachesListeners() throws Exception {
        // The server has no content for 999, so this download fails.
        contentManager.downloadBookContentFile(999, server.getBaseUrl() + "books/999/content.zip");
        TestHost.idleUntil(() -> events.contains("error 999"));
        // The error is the last event, so no completion or progress follows it.
        assertEquals("error 999", events.get(events.size() - 1));
        assertFalse(contentManager.isContentForBookAvailable(999));
    }
}
