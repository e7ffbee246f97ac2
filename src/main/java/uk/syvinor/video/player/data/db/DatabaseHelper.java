/*
 * Creates and upgrades the app's single SQLite file and hands the same helper to every caller, so
 * all data access shares one connection. onCreate defines five tables: media rows, directories,
 * per-path playback state, badges and search history. A version change drops every table and
 * rebuilds the empty schema.
 */
package uk.syvinor.video.player.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Version 1; raising it makes the next open run onUpgrade, which discards all stored rows.
        super(context, "data.db", null, 1);
    }

    /**
     * Synchronized so concurrent first calls build only one helper; the context passed on later
     * calls is ignored.
     */
    static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // _id has no AUTOINCREMENT, so a row keeps whatever id its writer binds; directory holds a
        // tbl_directory _id with no foreign key behind it.
        database.execSQL("CREATE TABLE tbl_media("
                + "_id INTEGER PRIMARY KEY , "
                + "name TEXT , "
                + "date_added INTEGER , "
                + "duration INTEGER , "
                + "artist TEXT , "
                + "album_id INTEGER , "
                + "album TEXT , "
                + "size INTEGER , "
                + "resolution TEXT , "
                + "path TEXT , "
                + "content_uri TEXT , "
                + "mime TEXT , "
                + "type INTEGER , "
                + "thumbnail TEXT , "
                + "directory INTEGER , "
                + "is_hidden INTEGER );");
        database.execSQL("CREATE TABLE tbl_directory("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "name TEXT , "
                + "date_added INTEGER , "
                + "path TEXT , "
                + "is_hidden INTEGER );");
        // UNIQUE on media_path keeps at most one saved state per file.
        database.execSQL("CREATE TABLE tbl_state("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "media_path TEXT UNIQUE , "
                + "position INTEGER , "
                + "volume REAL , "
                + "brightness REAL , "
                + "time INTEGER );");
        database.execSQL("CREATE TABLE tbl_badge("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "media INTEGER , "
                + "type INTEGER );");
        database.execSQL("CREATE TABLE tbl_search_history("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "search_query TEXT , "
                + "time INTEGER );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS tbl_media");
        database.execSQL("DROP TABLE IF EXISTS tbl_directory");
        database.execSQL("DROP TABLE IF EXISTS tbl_state");
        database.execSQL("DROP TABLE IF EXISTS tbl_badge");
        database.execSQL("DROP TABLE IF EXISTS tbl_search_history");
        onCreate(database);
    }
}
