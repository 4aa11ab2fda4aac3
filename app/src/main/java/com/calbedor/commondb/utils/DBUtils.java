/*
 * Cursor and SQL helpers: reading a column as a boxed Java value chosen by its stored type,
 * quoting strings for inline SQL, and joining two arrays with rules for null input.
 */
package com.calbedor.commondb.utils;

import android.database.Cursor;

public class DBUtils {

    /**
     * Reads the current row. Returns an empty string, not null, when the column name is absent and
     * when the stored value is NULL. Integers come back as Long, floats as Double, text as String
     * and blobs as byte[].
     */
    public static Object getColumnValue(Cursor cursor, String columnName) {

        Object finalValue = "";

        int columnIndex = cursor.getColumnIndex(columnName);

        if (columnIndex != -1) {

            int type = cursor.getType(columnIndex);

            switch (type) {

                case Cursor.FIELD_TYPE_NULL:

                    break;

                case Cursor.FIELD_TYPE_INTEGER:

                    finalValue = cursor.getLong(columnIndex);

                    break;

                case Cursor.FIELD_TYPE_FLOAT:

                    finalValue = cursor.getDouble(columnIndex);

                    break;

                case Cursor.FIELD_TYPE_STRING:

                    finalValue = cursor.getString(columnIndex);

                    break;

                case Cursor.FIELD_TYPE_BLOB:

                    finalValue = cursor.getBlob(columnIndex);

                    break;

            }

        }

        return finalValue;

    }

    /**
     * Only String values change: each single quote is doubled and the text is wrapped in quotes,
     * so it's becomes 'it''s'. The result is then a StringBuilder, not a String. Values of any
     * other type are returned as they are, and a null value throws.
     */
    public static Object convertDBSqlValue(Object value) {

        Class<?> cls = value.getClass();

        StringBuilder sb = new StringBuilder();

        if (cls == String.class) {

            return sb.append("'").append(((String) value).replace("'", "''")).append("'");

        }

        return value;

    }

    /**
     * If either array is null, the other array is returned itself, not a copy; if both are null,
     * the result is null. Otherwise a new array holds src followed by desc, so [a,b] and [c] give
     * [a,b,c].
     */
    public static Object[] mergeArray(Object[] src, Object[] desc) {

        if (src == null && desc != null) {

            return desc;

        } else if (src != null && desc == null) {

            return src;

        } else if (src == null && desc == null) {

            return null;

        }

        Object[] result = new Object[src.length + desc.length];

        System.arraycopy(src, 0, result, 0, src.length);

        System.arraycopy(desc, 0, result, src.length, desc.length);

        return result;

    }

    /**
     * Follows the same null and ordering rules as the Object[] overload, typed for String arrays.
     */
    public static String[] mergeArray(String[] src, String[] desc) {

        if (src == null && desc != null) {

            return desc;

        } else if (src != null && desc == null) {

            return src;

        } else if (src == null && desc == null) {

            return null;

        }

        String[] result = new String[src.length + desc.length];

        System.arraycopy(src, 0, result, 0, src.length);

        System.arraycopy(desc, 0, result, src.length, desc.length);

        return result;

    }

}
