/*
 * Defines the content URI, table name and column names for the floating-ball table that
 * DatabaseHelper builds its schema from; BaseColumns adds the _ID column used as the primary key.
 */
package com.calbedor.floatingball.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class Columns implements BaseColumns {
    public static final String AUTHORITY = "com.calbedor.FloatBallProvider";
    public static final String TABLE_NAME = "floatball";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final int CODE = 1;

    public static final String KEY = "ckey";

    public static final String TYPE = "type";
    public static final String ICON = "icon";
    public static final String TEXT = "text";
    public static final String SUBTEXT = "subtext";
    public static final String PVDATA = "pvdata";
    public static final String SCHEMA = "schema";
    public static final String EXTRA = "extra";
    public static final String BAGE = "bage";
    public static final String TIMESTAMP = "timestamp";
    public static final String RESERVE = "reserve";

    /**
     * Returns true only for TYPE, ICON, TEXT, EXTRA, SCHEMA, BAGE, TIMESTAMP and RESERVE, so KEY,
     * SUBTEXT, PVDATA and _ID give false. A null key throws NullPointerException, as a string
     * switch does.
     */
    public static final boolean isValid(String key) {
        switch (key) {
            case TYPE:
            case ICON:
            case TEXT:
            case EXTRA:
            case SCHEMA:
            case BAGE:
            case TIMESTAMP:
            case RESERVE:
                return true;
            default:
                return false;
        }
    }
}
