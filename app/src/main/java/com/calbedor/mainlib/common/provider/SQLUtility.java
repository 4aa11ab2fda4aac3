package com.calbedor.mainlib.common.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Small helpers for building SQL: tables, selections and inserts.
 */
public class SQLUtility {

    public static void createTable(SQLiteDatabase db, String tableName, String columns) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")");
    }

    /**
     * Both selections joined with AND; an empty one is left out.
     */
    public static String and(String selection1, String selection2) {
        if (TextUtils.isEmpty(selection1)) {
            return selection2;
        }
        if (TextUtils.isEmpty(selection2)) {
            return selection1;
        }
        return "(" + selection1 + ") AND (" + selection2 + ")";
    }

    public static String getSelectionWithTemplete(String template, Object... args) {
        return String.format(template, args);
    }

    /**
     * The values of an IN ( ... ) list, numbers as they are and the rest quoted.
     */
    public static String genInValue(Object[] values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            if (value instanceof Number) {
                sb.append(value);
            } else {
                sb.append(android.database.DatabaseUtils.sqlEscapeString(String.valueOf(value)));
            }
        }
        return sb.toString();
    }

    public static long insertWithOnConflict(SQLiteDatabase db, String table, String nullColumnHack,
                                            ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }
}
