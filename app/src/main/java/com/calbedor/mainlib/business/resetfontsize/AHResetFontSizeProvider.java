/*
 * Serves font-size values and an experiment result to other processes through getType rather than
 * query. A UriMatcher maps three paths under one authority to request codes, and getType turns
 * each code into a string taken from AHResetFontSizeManager. The other provider methods return
 * null or 0, so callers read values with ContentResolver.getType.
 */
package com.calbedor.mainlib.business.resetfontsize;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * 通过 getType 向其它进程提供字体大小设置
 * com.calbedor.business.settings.resetfontsize.setting
 */
public class AHResetFontSizeProvider extends ContentProvider {

    /** 实验的结果 */
    public static final int QUERY_AB_TYPE = 1;

    /** 小号字体 */
    public static final int QUERY_SMALL_FONT_SIZE_TYPE = 2;

    /** 大号字体 */
    public static final int QUERY_LARGE_FONT_SIZE_TYPE = 3;

    private static final String AUTHORITY = "com.calbedor.business.settings.resetfontsize.setting";

    /**
     * NO_MATCH makes any unregistered path return -1 from match, so it falls through to the
     * empty-string result in getType.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, "getabvalue", QUERY_AB_TYPE);
        uriMatcher.addURI(AUTHORITY, "getsmallfontsize", QUERY_SMALL_FONT_SIZE_TYPE);
        uriMatcher.addURI(AUTHORITY, "getlargefontsize", QUERY_LARGE_FONT_SIZE_TYPE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case QUERY_AB_TYPE:
                // Returns "A" when the main-process experiment flag is off and "B" when it is on.
                // The size cases return the number as text, so a size of 14 comes back as "14".
                return !AHResetFontSizeManager.isABOpenInMain()
                        ? "A"
                        : "B";
            case QUERY_SMALL_FONT_SIZE_TYPE:
                return String.valueOf(AHResetFontSizeManager.getSmallFontSizeInMain());
            case QUERY_LARGE_FONT_SIZE_TYPE:
                return String.valueOf(AHResetFontSizeManager.getLargeFontSizeInMain());
        }
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
