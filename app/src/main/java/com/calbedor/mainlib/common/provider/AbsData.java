package com.calbedor.mainlib.common.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Set;

/**
 * One row of a provider's table. The column sets tell which columns are read as text, int, long
 * and boolean; a column in none of them is not read.
 */
@Deprecated
public abstract class AbsData {

    protected final ContentValues mValues = new ContentValues();
    private final Set<String> mStrColumns;
    private final Set<String> mIntColumns;
    private final Set<String> mLongColumns;
    private final Set<String> mBoolColumns;

    /**
     * @param hasId whether the table has an _id column (read like the other int columns)
     */
    public AbsData(boolean hasId, Set<String> strColumns, Set<String> intColumns,
                   Set<String> longColumns, Set<String> boolColumns) {
        mStrColumns = strColumns;
        mIntColumns = intColumns;
        mLongColumns = longColumns;
        mBoolColumns = boolColumns;
    }

    /**
     * Reads the current row of the cursor.
     */
    public AbsData(Cursor cursor, boolean hasId, Set<String> strColumns, Set<String> intColumns,
                   Set<String> longColumns, Set<String> boolColumns) {
        this(hasId, strColumns, intColumns, longColumns, boolColumns);
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if (cursor.isNull(i)) {
                mValues.putNull(column);
            } else if (mStrColumns.contains(column)) {
                mValues.put(column, cursor.getString(i));
            } else if (mIntColumns.contains(column)) {
                mValues.put(column, cursor.getInt(i));
            } else if (mLongColumns.contains(column)) {
                mValues.put(column, cursor.getLong(i));
            } else if (mBoolColumns.contains(column)) {
                mValues.put(column, cursor.getInt(i) != 0);
            }
        }
    }

    protected abstract Uri getBaseUri();

    public String getString(String column) {
        return mValues.getAsString(column);
    }

    public int getInt(String column) {
        Integer value = mValues.getAsInteger(column);
        return value == null ? 0 : value;
    }

    public long getLong(String column) {
        Long value = mValues.getAsLong(column);
        return value == null ? 0L : value;
    }
}
