/*
 * Keeps an SQLite store of clid records, application states and entry points, currently at schema
 * version 4. A fresh database gets the version 4 layout at once in onCreate. An existing one is
 * stepped through each schema version in order, up in onUpgrade or down in onDowngrade. Entry
 * point types are stored as text from version 4 and as integer codes before it, and the migrations
 * convert between the two forms.
 */
package ru.yandex.common.clid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

public final class ClidDbHelper extends SQLiteOpenHelper {
    public ClidDbHelper(Context context) {
        // The factory returns a plain SQLiteCursor for every query. The version 4 passed below is
        // what decides whether onCreate, onUpgrade or onDowngrade runs when the database is
        // opened.
        super(context, "ru.yandex.lannovo.clids.db", new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
                    SQLiteQuery query) {
                return new SQLiteCursor(masterQuery, editTable, query);
            }
        }, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the final layout directly, so a fresh install runs none of the migration steps.
        // Its entry_point_type is TEXT, matching what the version 4 upgrade produces.
        db.execSQL("CREATE TABLE IF NOT EXISTS clids (" +
                "_id INTEGER PRIMARY KEY," +
                "identity TEXT," +
                "type TEXT," +
                "application TEXT," +
                "version INTEGER," +
                "timestamp INTEGER," +
                "clid TEXT" +
                ");");
        // Application is the primary key, so each application has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS apps (" +
                "application TEXT PRIMARY KEY," +
                "state TEXT," +
                "timestamp INTEGER" +
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS entry_points (" +
                "_id INTEGER PRIMARY KEY," +
                "application TEXT," +
                "entry_point_type TEXT," +
                "entry_point_id TEXT," +
                "clid TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies every version after oldVersion up to newVersion, in order. For example, going
        // from 1 to 4 runs cases 2, 3 and 4. A version with no case does nothing.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            switch (version) {
                case 2:
                    // Version 2 stores entry point types as integers; case 4 later rewrites them
                    // as text.
                    db.execSQL("CREATE TABLE IF NOT EXISTS entry_points (" +
                            "_id INTEGER PRIMARY KEY, " +
                            "application TEXT, " +
                            "entry_point_type INTEGER, " +
                            "entry_point_id TEXT, " +
                            "clid TEXT" +
                            ");");
                    break;
                case 3:
                    // Read once, so every existing apps row gets the same timestamp.
                    final long timestamp = System.currentTimeMillis();
                    try {
                        db.beginTransaction();
                        db.execSQL("ALTER TABLE apps ADD timestamp INTEGER;");
                        ContentValues values = new ContentValues();
                        values.put("timestamp", timestamp);
                        // A null where clause updates every row, so rows that existed before the
                        // column was added get this timestamp instead of null.
                        db.update("apps", values, null, null);
                        db.setTransactionSuccessful();
                    } catch (SQLiteException e) {
                        // The exception propagates after finally ends the transaction. Because no
                        // success mark was set, the column addition and the update are rolled back
                        // together.
                        throw e;
                    } finally {
                        db.endTransaction();
                    }
                    break;
                case 4:
                    try {
                        db.beginTransaction();
                        // SQLite's ALTER TABLE cannot change a column's type, so the data is
                        // copied through a renamed table.
                        db.execSQL("ALTER TABLE entry_points RENAME TO entry_points_old");

                        db.execSQL("CREATE TABLE IF NOT EXISTS entry_points (" +
                                "_id INTEGER PRIMARY KEY," +
                                "application TEXT," +
                                "entry_point_type TEXT," +
                                "entry_point_id TEXT," +
                                "clid TEXT" +
                                ");");
                        // Converts the integer codes into names. For example, a row with type 1
                        // becomes "widget", and any unlisted code becomes "launcher". _id is not
                        // copied, so the rows get new ids.
                        db.execSQL("INSERT INTO entry_points" +
                                " (application,entry_point_type,entry_point_id,clid)" +
                                " SELECT" +
                                " application," +
                                " CASE entry_point_type" +
                                " WHEN 0 THEN \"bar\"" +
                                " WHEN 1 THEN \"widget\"" +
                                " WHEN 2 THEN \"launcher\"" +
                                " WHEN 3 THEN \"label\"" +
                                " ELSE \"launcher\"" +
                                " END ," +
                                "entry_point_id,clid" +
                                " FROM entry_points_old");
                        db.execSQL("DROP TABLE entry_points_old");
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            // Walks from oldVersion down to and including newVersion, with every step inside one
            // transaction. Case n undoes the upgrade to n+1. For example, going from 4 to 2 skips
            // 4, runs case 3 (entry point types back to integers), then runs case 2 (drops the
            // apps timestamp). Case 1 defers to the base implementation, which throws, so the
            // whole downgrade rolls back.
            for (int version = oldVersion; version >= newVersion; --version) {
                switch (version) {
                    case 1:
                        super.onDowngrade(db, oldVersion, newVersion);
                        break;
                    case 2:
                        // Drops the timestamp column by copying only application and state into a
                        // new table.
                        db.execSQL("ALTER TABLE apps RENAME TO apps_old");

                        db.execSQL("CREATE TABLE IF NOT EXISTS apps (" +
                                "application TEXT PRIMARY KEY," +
                                "state TEXT" +
                                ");");
                        db.execSQL("INSERT INTO apps (application,state)" +
                                " SELECT application,state" +
                                " FROM apps_old");
                        db.execSQL("DROP TABLE apps_old");
                        break;
                    case 3:
                        db.execSQL("ALTER TABLE entry_points RENAME TO entry_points_old");

                        db.execSQL("CREATE TABLE IF NOT EXISTS entry_points (" +
                                "_id INTEGER PRIMARY KEY," +
                                "application TEXT," +
                                "entry_point_type INTEGER," +
                                "entry_point_id TEXT," +
                                "clid TEXT" +
                                ");");
                        // Reverses the version 4 mapping. Any unlisted name becomes 2, the code
                        // for "launcher".
                        db.execSQL("INSERT INTO entry_points" +
                                " (application,entry_point_type,entry_point_id,clid)" +
                                " SELECT" +
                                " application," +
                                " CASE entry_point_type" +
                                " WHEN \"bar\" THEN 0" +
                                " WHEN \"widget\" THEN 1" +
                                " WHEN \"launcher\" THEN 2" +
                                " WHEN \"label\" THEN 3" +
                                " ELSE 2" +
                                " END ," +
                                "entry_point_id,clid" +
                                " FROM entry_points_old");
                        db.execSQL("DROP TABLE entry_points_old");
                        break;
                }
            }
            // Reached only when every step succeeds; otherwise endTransaction rolls back all the
            // steps together.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
