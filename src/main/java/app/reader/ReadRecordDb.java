package app.reader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The TXT engine's SQLite store of reading positions (FileReadRecord), one row a file, keyed by
 * the MD5 of the file's contents. It lives in the directory the load callback names.
 */
public class ReadRecordDb {

    public static final String DB_NAME = "txt_read_record.db";

    public static final String TABLE = "file_read_record";

    public final String dir;

    public SQLiteDatabase db;

    public ReadRecordDb(String dir) {
        this.dir = dir;
    }

    /**
     * Opens the database afresh (closing a handle still open), creating the file and its table on
     * first use.
     */
    public void refresh() {
        close();
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(new File(folder, DB_NAME), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fileHashName TEXT UNIQUE, fileName TEXT, filePath TEXT, paragraphIndex INTEGER, chartIndex INTEGER)");
    }

    public void close() {
        if (db != null && db.isOpen()) db.close();
        db = null;
    }

    /** The record of the file with this content hash, or null when it was never saved. */
    public FileReadRecord getRecord(String fileHashName) {
        if (db == null) refresh();
        try (Cursor cursor = db.query(TABLE, null, "fileHashName = ?", new String[]{fileHashName}, null, null, null)) {
            if (!cursor.moveToFirst()) return null;
            FileReadRecord record = new FileReadRecord();
            record.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            record.fileHashName = cursor.getString(cursor.getColumnIndexOrThrow("fileHashName"));
            record.fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
            record.filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
            record.paragraphIndex = cursor.getInt(cursor.getColumnIndexOrThrow("paragraphIndex"));
            record.chartIndex = cursor.getInt(cursor.getColumnIndexOrThrow("chartIndex"));
            return record;
        }
    }
}
