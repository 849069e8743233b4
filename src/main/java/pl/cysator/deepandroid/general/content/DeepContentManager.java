/*
 * Manages each book's audio content, stored as a zip archive under the app's external files
 * directory. It downloads the archive through FileDownloader into a temp zip and renames it to the
 * completed zip when the download finishes. It also reports whether a book, or a single mp3 inside
 * its archive, is present. tasksMap keeps one download task per book; a repeated request reuses
 * that task, and the task is removed when it completes or when a bulk delete pauses it. One shared
 * FileDownloadListener stores progress in task tags, records the download date and passes events
 * to the registered ContentDownloadListeners. After an error it resets the task and restarts it
 * one second later.
 */
package pl.cysator.deepandroid.general.content;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import pl.cysator.deepandroid.database.DatabaseStorage;
import pl.cysator.deepandroid.general.PersistenceStorage;

public class DeepContentManager {

    /**
     * Threshold in megabytes, the same unit getAvailableSpaceInMB() returns.
     */
    public static final long MIN_FREE_SPACE_MB_FOR_BOOK_DOWNLOAD = 300;

    /**
     * Appended below the app's external files dir by provideBasePathDirectory; each book id gets
     * its own subfolder beneath it.
     */
    private static final String CONTENT_MAIN_DIRECTORY = "Android/data/eu.dllab.directlanguagelab";
    private static final String MP3_PATH = "mp3/";
    /**
     * A download writes to the temp name and is renamed to the completed name only on completion,
     * so isContentForBookAvailable does not treat a partial archive as present.
     */
    private static final String ZIP_COMPLETED_CONTENT_FILE_PREFIX = "book_content_completed";
    private static final String ZIP_TEMP_CONTENT_FILE_PREFIX = "book_content_temp";
    private static final String ZIP_FILE_EXTENSION = ".zip";

    /**
     * Tag keys on each BaseDownloadTask: the book id is set once at creation, and both byte counts
     * are rewritten on every progress callback so reloadProgress can replay the last values.
     */
    private static final int BOOK_ID_KEY = 1;
    private static final int SO_FAR_BYTES_KEY = 2;
    private static final int TOTAL_BYTES_KEY = 3;

    /**
     * Automatic retries done by the library; once the error callback fires, the manager restarts
     * the task itself after RETRY_TIME milliseconds.
     */
    private static final int DOWNLOAD_TASK_RETRY_COUNT = 3;
    private static final long RETRY_TIME = 1000;

    private final Context context;
    private final FileDownloader fileDownloader;
    private final DatabaseStorage databaseStorage;
    private final PersistenceStorage persistenceStorage;

    /**
     * Listeners are deduplicated on registration; tasksMap holds at most one task per book id, so
     * repeated requests for one book share a task.
     */
    private List<ContentDownloadListener> downloadListeners;
    private Map<Long, BaseDownloadTask> tasksMap;

    public DeepContentManager(Context context,
                              FileDownloader fileDownloader,
                              PersistenceStorage persistenceStorage,
                              DatabaseStorage databaseStorage) {
        this.context = context;
        this.fileDownloader = fileDownloader;
        this.databaseStorage = databaseStorage;
        this.downloadListeners = new ArrayList<>();
        this.persistenceStorage = persistenceStorage;
        this.tasksMap = new HashMap<>();
    }

    /**
     * True only once the completed zip exists; the temp file of a running download does not count.
     */
    public boolean isContentForBookAvailable(long bookId) {
        File file = new File(pathToBookContent(bookId));
        return file.exists();
    }

    /**
     * Opens the book's zip and looks up fileName with ".mp3" appended; an archive that cannot be
     * opened throws IOException and yields false. The descriptor is closed right away because it
     * is opened only for this check.
     */
    public boolean isContentForFileBookAvailable(long bookId, String fileName) {
        boolean isFileAvailable;
        ZipResourceFile expansionFile;
        try {
            expansionFile = new ZipResourceFile(pathToBookContent(bookId));
            AssetFileDescriptor fileDescriptor = expansionFile.getAssetFileDescriptor(fileName + ".mp3");
            isFileAvailable = (fileDescriptor != null);
            if (isFileAvailable) {
                fileDescriptor.close();
            }
        } catch (IOException exception) {
            isFileAvailable = false;
        }
        return isFileAvailable;
    }

    /**
     * Example: book 42 gives <base>/42/mp3/ with a trailing slash, so zip file names are appended
     * directly.
     */
    private String pathToContentDirectory(long bookId) {
        return provideBasePathDirectory() + File.separator + bookId + File.separator + MP3_PATH;
    }

    public String pathToBookContent(long bookId) {
        return pathToContentDirectory(bookId) + zipContentFileName();
    }

    private String pathToBookTempContent(long bookId) {
        return pathToContentDirectory(bookId) + zipTempContentFileName();
    }

    /**
     * Measures free space on the primary external storage root rather than on the app files dir
     * where content is written.
     */
    public long getAvailableSpaceInMB() {
        final long SIZE_MB = 1024L * 1024L;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The first factor is widened to long, so the product cannot overflow int. For example,
        // 2,000,000 blocks × 4096 bytes = 8,192,000,000, which exceeds Integer.MAX_VALUE. The
        // result is rounded down to whole MB.
        long availableSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        return availableSpace / SIZE_MB;
    }

    /**
     * The mp3 directory is created first so the downloader can write the temp file there. A cached
     * task for the book is reused even if url differs, and start() is skipped while it runs, so
     * repeated calls during a download change nothing.
     */
    public void downloadBookContentFile(long bookId, String url) {
        File contentFile = new File(pathToContentDirectory(bookId));
        if (!contentFile.exists()) {
            contentFile.mkdirs();
        }
        BaseDownloadTask task = tasksMap.get(bookId);
        if (task == null) {
            task = fileDownloader.create(url)
                                 .setPath(pathToBookTempContent(bookId))
                                 .setListener(fileDownloadListener)
                                 .setAutoRetryTimes(DOWNLOAD_TASK_RETRY_COUNT)
                                 .setTag(BOOK_ID_KEY, bookId);
            tasksMap.put(bookId, task);
        }
        if (!task.isRunning()) {
            task.start();
        }
    }

    /**
     * Removes the book's whole mp3 directory, both the completed and any temp zip; a task for that
     * book stays in tasksMap.
     */
    public void deleteBookContentFile(long bookId) {
        File contentFile = new File(pathToContentDirectory(bookId));

        if (!contentFile.exists()) {
            Log.d("Deleted", "directory was deleted");
        } else {
            deleteRecursive(contentFile);
        }
    }

    /**
     * Running tasks are paused and dropped from tasksMap before the tree is deleted, so a later
     * downloadBookContentFile builds a fresh task; tasks that are not running stay in the map.
     */
    public void deleteAllBookContentFiles() {
        pauseCurrentTasks();
        File allContentFiles = new File(provideBasePathDirectory());
        deleteRecursive(allContentFiles);
    }

    public void registerDownloadListener(ContentDownloadListener listener) {
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    /**
     * Sends each task's last stored progress to the listeners, so a listener registered
     * mid-download can get current values; a task with no progress yet reports -1/-1.
     */
    public void reloadProgress() {
        for (Map.Entry<Long, BaseDownloadTask> taskEntry : tasksMap.entrySet()) {
            BaseDownloadTask task = taskEntry.getValue();
            int soFarBytes = getIntTag(task, SO_FAR_BYTES_KEY);
            int totalBytes = getIntTag(task, TOTAL_BYTES_KEY);
            onDownloadTaskProgressChanged(task.getUrl(), task.getPath(), soFarBytes, totalBytes, (long) task.getTag(BOOK_ID_KEY));
        }
    }

    /**
     * Returns -1 when the tag is absent, because unboxing null throws, or when it is not an
     * Integer, so callers get a sentinel instead of an exception.
     */
    private int getIntTag(BaseDownloadTask task, int intTag) {
        int result = -1;
        try {
            result = (int) task.getTag(intTag);
        } catch (Exception ignored) {
            // do nothing
        }
        return result;
    }

    public void unregisterDownloadListener(ContentDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    /**
     * The completed name becomes visible to isContentForBookAvailable only after this rename.
     */
    private void renameBookFileFromTempToCompleted(long bookId) {
        File tempFile = new File(pathToBookTempContent(bookId));
        tempFile.renameTo(new File(pathToBookContent(bookId)));
    }

    /**
     * Ids are collected first and removed after the loop, because removing from a HashMap while
     * iterating its entrySet throws ConcurrentModificationException.
     */
    private void pauseCurrentTasks() {
        List<Long> pausedTasksIds = new ArrayList<>();
        for (Map.Entry<Long, BaseDownloadTask> entry : tasksMap.entrySet()) {
            if (entry.getValue()
                     .isRunning()) {
                entry.getValue()
                     .pause();
                pausedTasksIds.add(entry.getKey());
            }
        }
        tasksMap.keySet()
                .removeAll(pausedTasksIds);
    }

    private void retryDownloadAfterOneSecond(final BaseDownloadTask task) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        // The task is still in tasksMap here, so downloadBookContentFile finds it and restarts it
        // rather than creating a new one.
        new Handler().postDelayed(() -> downloadBookContentFile((long) task.getTag(BOOK_ID_KEY),
                task.getUrl()), RETRY_TIME);
    }

    /**
     * Steps in order: flag the dictionary for reload, publish the zip under its completed name,
     * forget the task so a later request creates a new one, stamp the download date, then notify
     * listeners.
     */
    private void onDownloadTaskCompleted(String url, String path, long bookId) {
        persistenceStorage.setShouldReloadDictionary(true);
        renameBookFileFromTempToCompleted(bookId);
        tasksMap.remove(bookId);
        databaseStorage.updateBookDownloadDateEntry(bookId, new DateTime());
        for (ContentDownloadListener listener : downloadListeners) {
            if (listener != null) {
                listener.completed(url, path, bookId);
            }
        }
    }

    /**
     * Only reports the error; the listener's error callback starts the retry after this returns.
     */
    private void onDownloadTaskError(Throwable throwable, long bookId) {
        throwable.printStackTrace();
        for (ContentDownloadListener listener : downloadListeners) {
            if (listener != null) {
                listener.onError(throwable, bookId);
            }
        }
    }

    private void onDownloadTaskProgressChanged(String url, String path, int soFarBytes, int totalBytes, long bookId) {
        Log.d("file download", "progress: " + soFarBytes + "/" + totalBytes);
        for (ContentDownloadListener listener : downloadListeners) {
            if (listener != null) {
                listener.progress(url, path, soFarBytes, totalBytes, bookId);
            }
        }
    }

    /**
     * Children are deleted first because File.delete() fails on a non-empty directory; a plain
     * file skips the loop and is deleted directly.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Shared by every task this class creates; each callback reads the book id back from the
     * BOOK_ID_KEY tag.
     */
    private FileDownloadListener fileDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // not implemented
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Stored on the task so reloadProgress can report these values later without waiting
            // for a new callback.
            task.setTag(SO_FAR_BYTES_KEY, soFarBytes);
            task.setTag(TOTAL_BYTES_KEY, totalBytes);
            onDownloadTaskProgressChanged(task.getUrl(), task.getPath(), soFarBytes, totalBytes, (long) task.getTag(BOOK_ID_KEY));
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // not implemented
        }

        @Override
        protected void completed(final BaseDownloadTask task) {
            onDownloadTaskCompleted(task.getUrl(), task.getPath(), (long) task.getTag(BOOK_ID_KEY));
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            onDownloadTaskError(e, (long) task.getTag(BOOK_ID_KEY));
            // reuse() resets the failed task so it can be started again; the task stays in
            // tasksMap, which is how the delayed retry finds it.
            task.reuse();
            retryDownloadAfterOneSecond(task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // not implemented
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            // not implemented
        }
    };

    /**
     * Root of all book content; deleteAllBookContentFiles removes this whole tree.
     */
    private String provideBasePathDirectory() {
        return context.getExternalFilesDir(null)
                      .getAbsolutePath() + File.separator + CONTENT_MAIN_DIRECTORY;
    }

    private String zipContentFileName() {
        return ZIP_COMPLETED_CONTENT_FILE_PREFIX + ZIP_FILE_EXTENSION;
    }

    private String zipTempContentFileName() {
        return ZIP_TEMP_CONTENT_FILE_PREFIX + ZIP_FILE_EXTENSION;
    }

    /**
     * Callbacks the manager sends out; null entries in the listener list are skipped when
     * notifying.
     */
    public interface ContentDownloadListener {
        void completed(String url, String path, long bookId);

        void progress(String url, String path, int soFarBytes, int totalBytes, long bookId);

        void onError(Throwable throwable, long bookId);
    }
}
