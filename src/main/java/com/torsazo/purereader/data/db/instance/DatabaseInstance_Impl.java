/*
 * Defines the concrete Room database behind DatabaseInstance: eleven SQLite tables for books,
 * their ordering, reading durations, chapters, notes, marks, line data and sources, plus the
 * single BookDao. createOpenHelper hands a RoomOpenHelper callback to the configured SQLite helper
 * factory. On first open, that callback either builds every table in a new file or checks the
 * existing file against an expected schema, and then stores the open handle and starts
 * invalidation tracking. createInvalidationTracker and clearAllTables name the same eleven tables,
 * so any table that is added, renamed or removed must be changed in all five table lists here. The
 * identity string written in createAllTables must stay equal to the one handed to RoomOpenHelper.
 */
package com.torsazo.purereader.data.db.instance;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.BookDao;
import dao.BookDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final subclass that supplies the schema, the open-helper callback and the DAO instance for the
 * abstract DatabaseInstance. The inherited Room runtime calls createOpenHelper and
 * createInvalidationTracker while it initializes, and later relies on mDatabase and mCallbacks,
 * which the callbacks below fill in and read.
 */
public final class DatabaseInstance_Impl extends DatabaseInstance {
    /**
     * Cached DAO. It is volatile so that a thread reading it without the lock in getBookDao sees
     * either null or a fully constructed BookDaoImpl, never a partly built one.
     */
    public volatile BookDao _bookDao;

    /**
     * Builds the SQLite helper but does not open it. The returned helper opens the file on the
     * first database access, and only then do the delegate methods below run, inside
     * RoomOpenHelper's create, upgrade and open handling.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 7 is the schema version. On open, RoomOpenHelper compares it with the version stored
        // in the file. A new file goes through createAllTables and onCreate. An older file is
        // upgraded through migrations from the configuration, or, where destructive fallback is
        // allowed, through dropAllTables and then createAllTables; the result is checked with
        // onValidateSchema. A schema change therefore needs a higher number here and a matching
        // migration supplied through the configuration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
            // Runs only for a file with no schema yet, or after dropAllTables during destructive
            // fallback. The IF NOT EXISTS guards mean a repeated call leaves existing tables and
            // their rows untouched.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Main book record with 24 columns. Every column is NOT NULL with no default, so
                // each insert must supply a value for every column but id. AUTOINCREMENT fills id
                // with a number larger than any id ever used in this table, even after rows are
                // deleted. percentage is the only REAL column in the whole schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_main` (`book_id` TEXT NOT NULL, `logo_id` TEXT NOT NULL, `book_type` INTEGER NOT NULL, `name` TEXT NOT NULL, `ator` TEXT NOT NULL, `info` TEXT NOT NULL, `size` INTEGER NOT NULL, `filter_index` INTEGER NOT NULL, `percentage` REAL NOT NULL, `date` TEXT NOT NULL, `join_date` TEXT NOT NULL, `test_mode` INTEGER NOT NULL, `top_of_shelf` INTEGER NOT NULL, `config_json` TEXT NOT NULL, `theme_json` TEXT NOT NULL, `data2_json` TEXT NOT NULL, `data_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                // Every table gets a non-unique ascending index on id under the name
                // index_<table>_id. onValidateSchema expects exactly this name, uniqueness flag
                // and column, so none of these indexes can be dropped or renamed here alone.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_main_id` ON `book_main` (`id`)");
                // Ordering rows built from filter_index, sort_id and book_id, with 10 columns in
                // all. Unlike the other ten tables, it has no config_json column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_sort` (`filter_index` INTEGER NOT NULL, `sort_id` INTEGER NOT NULL, `book_id` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_sort_id` ON `book_sort` (`id`)");
                // Carries user_id, device_id and sync_type where book_once_durations below carries
                // book_id. Both tables share duration, word_count, date and config_json. Together
                // with book_sources, this is one of the two tables without a book_id column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_all_durations` (`user_id` TEXT NOT NULL, `duration` INTEGER NOT NULL, `word_count` INTEGER NOT NULL, `date` TEXT NOT NULL, `device_id` TEXT NOT NULL, `sync_type` INTEGER NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_all_durations_id` ON `book_all_durations` (`id`)");
                // Per-book duration rows with 12 columns. This table and book_all_durations are
                // the only ones with duration and word_count columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_once_durations` (`book_id` TEXT NOT NULL, `duration` INTEGER NOT NULL, `word_count` INTEGER NOT NULL, `date` TEXT NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_once_durations_id` ON `book_once_durations` (`id`)");
                // Keeps a contents TEXT column in the place where book_epub_chapters and
                // book_universal_chapters keep path. All three chapter tables carry book_id,
                // chapter_id, name and is_seen, with is_seen stored as INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_txt_chapters` (`book_id` TEXT NOT NULL, `chapter_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `contents` TEXT NOT NULL, `is_seen` INTEGER NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_txt_chapters_id` ON `book_txt_chapters` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_epub_chapters` (`book_id` TEXT NOT NULL, `chapter_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `is_seen` INTEGER NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_epub_chapters_id` ON `book_epub_chapters` (`id`)");
                // Its column list is identical to book_epub_chapters, column for column, so only
                // the table name, index name and entity class tell the two apart.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_universal_chapters` (`book_id` TEXT NOT NULL, `chapter_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `is_seen` INTEGER NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_universal_chapters_id` ON `book_universal_chapters` (`id`)");
                // At 18 columns, this is the widest table after book_main. It holds book_name
                // beside book_id and, like book_all_durations, carries user_id and sync_type.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_notes` (`user_id` TEXT NOT NULL, `book_id` TEXT NOT NULL, `book_name` TEXT NOT NULL, `note_id` INTEGER NOT NULL, `note_md5` TEXT NOT NULL, `name` TEXT NOT NULL, `content` TEXT NOT NULL, `filter_index` INTEGER NOT NULL, `date` TEXT NOT NULL, `sync_type` INTEGER NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_notes_id` ON `book_notes` (`id`)");
                // Both book_marks and book_line_datas store color as TEXT. book_line_datas
                // additionally carries chapter_id and line_data_id, and has a content column like
                // book_notes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_marks` (`book_id` TEXT NOT NULL, `mark_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `color` TEXT NOT NULL, `date` TEXT NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_marks_id` ON `book_marks` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_line_datas` (`book_id` TEXT NOT NULL, `chapter_id` INTEGER NOT NULL, `line_data_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `content` TEXT NOT NULL, `color` TEXT NOT NULL, `date` TEXT NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_line_datas_id` ON `book_line_datas` (`id`)");
                // Has no book_id. enabled, top_set, time, weight, cid and source_from are all
                // INTEGER columns, so any flag or time value is stored as a whole number.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_sources` (`top_set` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `name` TEXT NOT NULL, `group_name` TEXT NOT NULL, `description` TEXT NOT NULL, `upd_url` TEXT NOT NULL, `time` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `source_from` INTEGER NOT NULL, `config_json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spare_text_1` TEXT NOT NULL, `spare_text_2` TEXT NOT NULL, `spare_text_3` TEXT NOT NULL, `spare_int_1` INTEGER NOT NULL, `spare_int_2` INTEGER NOT NULL, `spare_int_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_book_sources_id` ON `book_sources` (`id`)");
                // Bookkeeping table that RoomOpenHelper reads on each open. It is not one of the
                // eleven entity tables and is never dropped, cleared or validated by the methods
                // below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stamps the file with the identity string. RoomOpenHelper compares this string on
                // open with the first string passed alongside this delegate, so the two literals
                // must be edited together or every open of an existing file fails. INSERT OR
                // REPLACE on the fixed key keeps a single row, however often this runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '955f8e6d30bedc3d94bd2ee7e9210c9c')");
            }

            // Used for destructive fallback. Drops the eleven entity tables, then tells each
            // registered callback, in list order, that their data was discarded. room_master_table
            // is kept, and createAllTables overwrites its row afterwards.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `book_main`");
                _db.execSQL("DROP TABLE IF EXISTS `book_sort`");
                _db.execSQL("DROP TABLE IF EXISTS `book_all_durations`");
                _db.execSQL("DROP TABLE IF EXISTS `book_once_durations`");
                _db.execSQL("DROP TABLE IF EXISTS `book_txt_chapters`");
                _db.execSQL("DROP TABLE IF EXISTS `book_epub_chapters`");
                _db.execSQL("DROP TABLE IF EXISTS `book_universal_chapters`");
                _db.execSQL("DROP TABLE IF EXISTS `book_notes`");
                _db.execSQL("DROP TABLE IF EXISTS `book_marks`");
                _db.execSQL("DROP TABLE IF EXISTS `book_line_datas`");
                _db.execSQL("DROP TABLE IF EXISTS `book_sources`");
                // mCallbacks may be null, so this loop and the ones in onCreate and onOpen check
                // it before indexing.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // Each callback is notified only after all eleven drops have run, with the
                        // same database handle.
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs right after createAllTables on a new file, so every callback can rely on all
            // eleven tables and the identity row already existing.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks are notified in list order. A callback that throws stops the ones
                // after it.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Last step of every successful open, after creation or migration and their checks.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the callbacks run, so a callback that queries
                // through this database already finds the handle set.
                mDatabase = _db;
                // Invalidation tracking is set up on this connection before any callback runs, so
                // writes made from within onOpen callbacks are already seen by observers.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called by RoomOpenHelper before migrations run.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // DBUtil removes any full-text search sync triggers present in the file, so that
                // migrations can alter tables without those triggers firing.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Runs after migrations have been applied; no extra work is done at this point.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares the file's actual schema with the expected one, table by table, in the same
            // order as createAllTables. It returns at the first table that differs, so one
            // mismatch hides any later ones. A false result carries an Expected/Found message, and
            // RoomOpenHelper turns it into an error that stops the open or migration. Success is
            // reported, with no message, only when all eleven tables match.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // Expected columns, keyed by name. The initial capacity of 24 equals the column
                // count, that is, 18 named fields plus the six spare columns. The capacity is only
                // a sizing hint and does not affect the comparison.
                final HashMap<String, TableInfo.Column> _columnsBookMain = new HashMap<String, TableInfo.Column>(24);
                // Column arguments, in order: name, type affinity, notNull true to match NOT NULL,
                // primary-key position 0 meaning not part of the key, no default value, and a
                // marker that the definition comes from an entity. Changing any of these without
                // changing the matching CREATE TABLE makes validation fail.
                _columnsBookMain.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("logo_id", new TableInfo.Column("logo_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("book_type", new TableInfo.Column("book_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("ator", new TableInfo.Column("ator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("info", new TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("filter_index", new TableInfo.Column("filter_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("percentage", new TableInfo.Column("percentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("join_date", new TableInfo.Column("join_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("test_mode", new TableInfo.Column("test_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("top_of_shelf", new TableInfo.Column("top_of_shelf", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("theme_json", new TableInfo.Column("theme_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("data2_json", new TableInfo.Column("data2_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("data_json", new TableInfo.Column("data_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Position 1 marks id as the first and only primary-key column, matching id
                // INTEGER PRIMARY KEY AUTOINCREMENT. Every table repeats this for its own id.
                _columnsBookMain.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMain.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys are expected, so a table in the file that had one would not
                // match.
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookMain = new HashSet<TableInfo.ForeignKey>(0);
                // Each table expects exactly one index. An extra index found in the file would
                // make the sets differ.
                final HashSet<TableInfo.Index> _indicesBookMain = new HashSet<TableInfo.Index>(1);
                // Must match the CREATE INDEX above exactly: the same name, false for non-unique,
                // the single column id and ascending order.
                _indicesBookMain.add(new TableInfo.Index("index_book_main_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                // The expected definition bundles the table name, columns, foreign keys and
                // indexes. Its string form is what the failure message prints under Expected.
                final TableInfo _infoBookMain = new TableInfo("book_main", _columnsBookMain, _foreignKeysBookMain, _indicesBookMain);
                // TableInfo.read builds the same structure from the open file's metadata for the
                // named table. A table missing from the file yields no columns and so fails the
                // comparison.
                final TableInfo _existingBookMain = TableInfo.read(_db, "book_main");
                // equals compares name, columns, foreign keys and indexes. Column order in the
                // file does not matter, because both sides keep their columns in maps keyed by
                // name.
                if (!_infoBookMain.equals(_existingBookMain)) {
                    // The message names the table and its entity class, then prints both
                    // structures, so the differing column or index can be read off directly.
                    return new RoomOpenHelper.ValidationResult(false, "book_main(com.torsazo.purereader.data.db.factory.BookMainTable).\n"
                            + " Expected:\n" + _infoBookMain + "\n"
                            + " Found:\n" + _existingBookMain);
                }
                // Capacity 10 matches four own columns plus the six spare ones. With no
                // config_json, this expected set has a different shape from every other table's.
                final HashMap<String, TableInfo.Column> _columnsBookSort = new HashMap<String, TableInfo.Column>(10);
                _columnsBookSort.put("filter_index", new TableInfo.Column("filter_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("sort_id", new TableInfo.Column("sort_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSort.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookSort = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookSort = new HashSet<TableInfo.Index>(1);
                _indicesBookSort.add(new TableInfo.Index("index_book_sort_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookSort = new TableInfo("book_sort", _columnsBookSort, _foreignKeysBookSort, _indicesBookSort);
                final TableInfo _existingBookSort = TableInfo.read(_db, "book_sort");
                if (!_infoBookSort.equals(_existingBookSort)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_sort(com.torsazo.purereader.data.db.factory.BookSortTable).\n"
                            + " Expected:\n" + _infoBookSort + "\n"
                            + " Found:\n" + _existingBookSort);
                }
                // Capacity 14 comes from eight named columns, user_id through id, plus the six
                // spare columns.
                final HashMap<String, TableInfo.Column> _columnsBookAllDurations = new HashMap<String, TableInfo.Column>(14);
                _columnsBookAllDurations.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("word_count", new TableInfo.Column("word_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("sync_type", new TableInfo.Column("sync_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookAllDurations.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookAllDurations = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookAllDurations = new HashSet<TableInfo.Index>(1);
                _indicesBookAllDurations.add(new TableInfo.Index("index_book_all_durations_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookAllDurations = new TableInfo("book_all_durations", _columnsBookAllDurations, _foreignKeysBookAllDurations, _indicesBookAllDurations);
                final TableInfo _existingBookAllDurations = TableInfo.read(_db, "book_all_durations");
                if (!_infoBookAllDurations.equals(_existingBookAllDurations)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_all_durations(com.torsazo.purereader.data.db.factory.BookAllDurationsTable).\n"
                            + " Expected:\n" + _infoBookAllDurations + "\n"
                            + " Found:\n" + _existingBookAllDurations);
                }
                // Capacity 12 comes from book_id, duration, word_count, date, config_json and id,
                // plus the six spare columns.
                final HashMap<String, TableInfo.Column> _columnsBookOnceDurations = new HashMap<String, TableInfo.Column>(12);
                _columnsBookOnceDurations.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("word_count", new TableInfo.Column("word_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookOnceDurations.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookOnceDurations = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookOnceDurations = new HashSet<TableInfo.Index>(1);
                _indicesBookOnceDurations.add(new TableInfo.Index("index_book_once_durations_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookOnceDurations = new TableInfo("book_once_durations", _columnsBookOnceDurations, _foreignKeysBookOnceDurations, _indicesBookOnceDurations);
                final TableInfo _existingBookOnceDurations = TableInfo.read(_db, "book_once_durations");
                if (!_infoBookOnceDurations.equals(_existingBookOnceDurations)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_once_durations(com.torsazo.purereader.data.db.factory.BookOnceDurationsTable).\n"
                            + " Expected:\n" + _infoBookOnceDurations + "\n"
                            + " Found:\n" + _existingBookOnceDurations);
                }
                // Capacity 13 comes from seven named columns plus six spare ones. contents here
                // takes the place of the path column expected for the epub and universal chapter
                // tables.
                final HashMap<String, TableInfo.Column> _columnsBookTxtChapters = new HashMap<String, TableInfo.Column>(13);
                _columnsBookTxtChapters.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("contents", new TableInfo.Column("contents", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("is_seen", new TableInfo.Column("is_seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookTxtChapters.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookTxtChapters = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookTxtChapters = new HashSet<TableInfo.Index>(1);
                _indicesBookTxtChapters.add(new TableInfo.Index("index_book_txt_chapters_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookTxtChapters = new TableInfo("book_txt_chapters", _columnsBookTxtChapters, _foreignKeysBookTxtChapters, _indicesBookTxtChapters);
                final TableInfo _existingBookTxtChapters = TableInfo.read(_db, "book_txt_chapters");
                if (!_infoBookTxtChapters.equals(_existingBookTxtChapters)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_txt_chapters(com.torsazo.purereader.data.db.factory.BookTxtChaptersTable).\n"
                            + " Expected:\n" + _infoBookTxtChapters + "\n"
                            + " Found:\n" + _existingBookTxtChapters);
                }
                // Same column set as book_universal_chapters below. Only the table name, index
                // name and entity class in the message differ.
                final HashMap<String, TableInfo.Column> _columnsBookEpubChapters = new HashMap<String, TableInfo.Column>(13);
                _columnsBookEpubChapters.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("is_seen", new TableInfo.Column("is_seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookEpubChapters.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookEpubChapters = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookEpubChapters = new HashSet<TableInfo.Index>(1);
                _indicesBookEpubChapters.add(new TableInfo.Index("index_book_epub_chapters_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookEpubChapters = new TableInfo("book_epub_chapters", _columnsBookEpubChapters, _foreignKeysBookEpubChapters, _indicesBookEpubChapters);
                final TableInfo _existingBookEpubChapters = TableInfo.read(_db, "book_epub_chapters");
                if (!_infoBookEpubChapters.equals(_existingBookEpubChapters)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_epub_chapters(com.torsazo.purereader.data.db.factory.BookEpubChaptersTable).\n"
                            + " Expected:\n" + _infoBookEpubChapters + "\n"
                            + " Found:\n" + _existingBookEpubChapters);
                }
                // Validated last among the three chapter tables. It shares every column definition
                // with book_epub_chapters.
                final HashMap<String, TableInfo.Column> _columnsBookUniversalChapters = new HashMap<String, TableInfo.Column>(13);
                _columnsBookUniversalChapters.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("is_seen", new TableInfo.Column("is_seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookUniversalChapters.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookUniversalChapters = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookUniversalChapters = new HashSet<TableInfo.Index>(1);
                _indicesBookUniversalChapters.add(new TableInfo.Index("index_book_universal_chapters_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookUniversalChapters = new TableInfo("book_universal_chapters", _columnsBookUniversalChapters, _foreignKeysBookUniversalChapters, _indicesBookUniversalChapters);
                final TableInfo _existingBookUniversalChapters = TableInfo.read(_db, "book_universal_chapters");
                if (!_infoBookUniversalChapters.equals(_existingBookUniversalChapters)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_universal_chapters(com.torsazo.purereader.data.db.factory.BookUniversalChaptersTable).\n"
                            + " Expected:\n" + _infoBookUniversalChapters + "\n"
                            + " Found:\n" + _existingBookUniversalChapters);
                }
                // Capacity 18 comes from twelve named columns, user_id through id, plus the six
                // spare ones.
                final HashMap<String, TableInfo.Column> _columnsBookNotes = new HashMap<String, TableInfo.Column>(18);
                _columnsBookNotes.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("book_name", new TableInfo.Column("book_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("note_id", new TableInfo.Column("note_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("note_md5", new TableInfo.Column("note_md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("filter_index", new TableInfo.Column("filter_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("sync_type", new TableInfo.Column("sync_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookNotes.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookNotes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookNotes = new HashSet<TableInfo.Index>(1);
                _indicesBookNotes.add(new TableInfo.Index("index_book_notes_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookNotes = new TableInfo("book_notes", _columnsBookNotes, _foreignKeysBookNotes, _indicesBookNotes);
                final TableInfo _existingBookNotes = TableInfo.read(_db, "book_notes");
                if (!_infoBookNotes.equals(_existingBookNotes)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_notes(com.torsazo.purereader.data.db.factory.BookNotesTable).\n"
                            + " Expected:\n" + _infoBookNotes + "\n"
                            + " Found:\n" + _existingBookNotes);
                }
                // Capacity 13 comes from book_id, mark_id, name, color, date, config_json and id,
                // plus the six spare columns.
                final HashMap<String, TableInfo.Column> _columnsBookMarks = new HashMap<String, TableInfo.Column>(13);
                _columnsBookMarks.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("mark_id", new TableInfo.Column("mark_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookMarks.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookMarks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookMarks = new HashSet<TableInfo.Index>(1);
                _indicesBookMarks.add(new TableInfo.Index("index_book_marks_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookMarks = new TableInfo("book_marks", _columnsBookMarks, _foreignKeysBookMarks, _indicesBookMarks);
                final TableInfo _existingBookMarks = TableInfo.read(_db, "book_marks");
                if (!_infoBookMarks.equals(_existingBookMarks)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_marks(com.torsazo.purereader.data.db.factory.BookMarksTable).\n"
                            + " Expected:\n" + _infoBookMarks + "\n"
                            + " Found:\n" + _existingBookMarks);
                }
                // Capacity 15 comes from nine named columns, book_id through id, plus the six
                // spare ones.
                final HashMap<String, TableInfo.Column> _columnsBookLineDatas = new HashMap<String, TableInfo.Column>(15);
                _columnsBookLineDatas.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("line_data_id", new TableInfo.Column("line_data_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookLineDatas.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookLineDatas = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookLineDatas = new HashSet<TableInfo.Index>(1);
                _indicesBookLineDatas.add(new TableInfo.Index("index_book_line_datas_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookLineDatas = new TableInfo("book_line_datas", _columnsBookLineDatas, _foreignKeysBookLineDatas, _indicesBookLineDatas);
                final TableInfo _existingBookLineDatas = TableInfo.read(_db, "book_line_datas");
                if (!_infoBookLineDatas.equals(_existingBookLineDatas)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_line_datas(com.torsazo.purereader.data.db.factory.BookLineDatasTable).\n"
                            + " Expected:\n" + _infoBookLineDatas + "\n"
                            + " Found:\n" + _existingBookLineDatas);
                }
                // Capacity 18 comes from twelve named columns, top_set through id, plus the six
                // spare ones. This is the last table checked, so it is reached only if the other
                // ten already matched.
                final HashMap<String, TableInfo.Column> _columnsBookSources = new HashMap<String, TableInfo.Column>(18);
                _columnsBookSources.put("top_set", new TableInfo.Column("top_set", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("upd_url", new TableInfo.Column("upd_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("source_from", new TableInfo.Column("source_from", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("config_json", new TableInfo.Column("config_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("spare_text_1", new TableInfo.Column("spare_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("spare_text_2", new TableInfo.Column("spare_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("spare_text_3", new TableInfo.Column("spare_text_3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("spare_int_1", new TableInfo.Column("spare_int_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("spare_int_2", new TableInfo.Column("spare_int_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookSources.put("spare_int_3", new TableInfo.Column("spare_int_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookSources = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookSources = new HashSet<TableInfo.Index>(1);
                _indicesBookSources.add(new TableInfo.Index("index_book_sources_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                final TableInfo _infoBookSources = new TableInfo("book_sources", _columnsBookSources, _foreignKeysBookSources, _indicesBookSources);
                final TableInfo _existingBookSources = TableInfo.read(_db, "book_sources");
                if (!_infoBookSources.equals(_existingBookSources)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_sources(com.torsazo.purereader.data.db.factory.BookSourcesTable).\n"
                            + " Expected:\n" + _infoBookSources + "\n"
                            + " Found:\n" + _existingBookSources);
                }
                // Reached only when every one of the eleven comparisons has passed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "955f8e6d30bedc3d94bd2ee7e9210c9c", "684375c33573839285cd8fc35e421d9b");
        // configuration.name may be null, which SupportSQLiteOpenHelper treats as an in-memory
        // database. The callback built above is attached here, so it runs whenever this helper
        // opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory carried in the configuration builds the helper, so the SQLite implementation
        // in use is chosen there, not in this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the tables whose changes are tracked. A query observing a table not named here would
     * never be told that the table changed. Both maps stay empty because no full-text shadow
     * tables or views are declared.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The eleven names must match the CREATE TABLE statements exactly, because the tracker
        // refers to tables by these strings.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "book_main","book_sort","book_all_durations","book_once_durations","book_txt_chapters","book_epub_chapters","book_universal_chapters","book_notes","book_marks","book_line_datas","book_sources");
    }

    /**
     * Empties all eleven tables in one transaction, then checkpoints and compacts the file. The
     * tables themselves and room_master_table remain.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries, because the deletes, checkpoint and VACUUM can all take a long time.
        super.assertNotMainThread();
        // Opens the file if it is not yet open, in which case the creation or validation callbacks
        // above run first.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Using the inherited beginTransaction rather than calling _db directly lets the Room
            // runtime keep its invalidation tracking in step with this transaction.
            super.beginTransaction();
            // DELETE without WHERE removes every row but keeps the table and, because of
            // AUTOINCREMENT, its sqlite_sequence counter. If book_main's highest id ever was 15,
            // the first insert after clearing still gets 16. The order of the deletes does not
            // matter, because no table declares a foreign key.
            _db.execSQL("DELETE FROM `book_main`");
            _db.execSQL("DELETE FROM `book_sort`");
            _db.execSQL("DELETE FROM `book_all_durations`");
            _db.execSQL("DELETE FROM `book_once_durations`");
            _db.execSQL("DELETE FROM `book_txt_chapters`");
            _db.execSQL("DELETE FROM `book_epub_chapters`");
            _db.execSQL("DELETE FROM `book_universal_chapters`");
            _db.execSQL("DELETE FROM `book_notes`");
            _db.execSQL("DELETE FROM `book_marks`");
            _db.execSQL("DELETE FROM `book_line_datas`");
            _db.execSQL("DELETE FROM `book_sources`");
            // Reached only when every DELETE succeeded. If any DELETE throws, endTransaction rolls
            // back all eleven, so the tables are never left partly cleared.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether the deletes succeeded or failed. On failure, the exception still
            // propagates once this block finishes.
            super.endTransaction();
            // A full WAL checkpoint copies the log back into the main database file. The cursor is
            // closed at once, because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds
            // an outer transaction. Otherwise it rebuilds the file and returns the space freed by
            // the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Tells the runtime which converter classes the DAO needs, keyed by the DAO type. The list
     * comes from BookDaoImpl itself, so it follows whatever that class declares.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // BookDao is the only DAO registered, so it is the only entry in this map.
        _typeConvertersMap.put(BookDao.class, BookDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration needs a spec class, so an empty set is returned.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Returns no automatic migrations, so every version step must come from migrations in the
     * configuration or from destructive fallback.
     */
    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Arrays.asList returns a fixed-size list, so calling add on the result throws
        // UnsupportedOperationException.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    /**
     * Creates one BookDaoImpl bound to this database on the first call and returns that same
     * instance on every later call.
     */
    @Override
    public BookDao getBookDao() {
        // Lock-free fast path once the DAO exists. It relies on the field being volatile.
        if (_bookDao != null) {
            return _bookDao;
        } else {
            // Locks on the database object itself, so any other code synchronizing on this
            // instance contends with DAO creation.
            synchronized(this) {
                // Checked again under the lock because two threads can both pass the first check.
                // Only the first thread to enter creates the instance, so all callers share one
                // DAO.
                if(_bookDao == null) {
                    _bookDao = new BookDaoImpl(this);
                }
                return _bookDao;
            }
        }
    }
}
