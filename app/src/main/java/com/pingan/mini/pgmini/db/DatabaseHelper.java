package com.pingan.mini.pgmini.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The database of PAMinaProvider: the favorite mini-programs, the footsteps (recently opened)
 * and the market favorites.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "pamina.db";
    private static final int DB_VERSION = 1;

    public static final String COLUMN_APP_ID = "app_id";
    public static final String COLUMN_APP_NAME = "app_name";
    public static final String COLUMN_APP_ICON = "app_icon";
    public static final String COLUMN_TIME = "time";

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".pamina.provider";
    }

    /** The content address of one of the tables: mina_favor, mina_footstep or mina_market_favor. */
    public static Uri getUri(Context context, String path) {
        return Uri.parse("content://" + getAuthority(context) + "/" + path);
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"t_favor", "t_footstep", "t_market_favor"}) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_APP_ID + " TEXT, " + COLUMN_APP_NAME + " TEXT, " + COLUMN_APP_ICON + " TEXT, "
                    + COLUMN_TIME + " INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
