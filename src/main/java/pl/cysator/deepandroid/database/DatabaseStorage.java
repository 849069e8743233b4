/*
 * SQLite helper with one table that maps a book id to the time its content was downloaded, stored
 * as epoch milliseconds. Writes replace any earlier row for the same book, reads return a Joda
 * DateTime or null, and removeAllData empties the table. The database file is opened on the first
 * get*Database call, not in the constructor.
 */
package pl.cysator.deepandroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.joda.time.DateTime;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's SQLite database: when each book's content was downloaded.
 */
@Singleton
public class DatabaseStorage extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "deep.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BOOK_DOWNLOADS = "book_downloads";
    private static final String COLUMN_BOOK_ID = "book_id";
    private static final String COLUMN_DOWNLOAD_DATE = "download_date";

    @Inject
    public DatabaseStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // book_id is the primary key, so each book has at most one row.
        db.execSQL("CREATE TABLE " + TABLE_BOOK_DOWNLOADS + " (" + COLUMN_BOOK_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_DOWNLOAD_DATE + " INTEGER NOT NULL)");
    }

    /**
     * Left empty because DATABASE_VERSION is 1; raising it without adding steps here keeps the old
     * table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void updateBookDownloadDateEntry(long bookId, DateTime date) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_BOOK_ID, bookId);
        values.put(COLUMN_DOWNLOAD_DATE, date.getMillis());
        // CONFLICT_REPLACE overwrites the row of a book downloaded before, so only the latest date
        // is kept.
        getWritableDatabase().insertWithOnConflict(TABLE_BOOK_DOWNLOADS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Null when the book's content has no download entry.
     */
    public DateTime getBookDownloadDate(long bookId) {
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOK_DOWNLOADS, new String[]{COLUMN_DOWNLOAD_DATE},
                COLUMN_BOOK_ID + " = ?", new String[]{String.valueOf(bookId)}, null, null, null)) {
            // The stored millis become a DateTime in the default time zone.
            return cursor.moveToFirst() ? new DateTime(cursor.getLong(0)) : null;
        }
    }

    public void removeAllData() {
        // A null where clause deletes every row; the table itself remains.
        getWritableDatabase().delete(TABLE_BOOK_DOWNLOADS, null, null);
    }
}
