/*
 * Stores and reads per-tag badge counts in shared preferences through the provider's getType call
 * rather than its insert or query methods. A URI matched by uriMatcher picks the action: save
 * writes the "num" query parameter under the "tag" key, query returns the stored count as a
 * string, and queryAll returns the sum of every integer in the preference file. The standard
 * insert, query, update and delete overrides return null or 0 and touch no data. All state lives
 * in the SharedPreferencesUtil default file, so counts persist across processes and restarts.
 */
package com.calbedor.desktopcorner.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.desktopcorner.util.SharedPreferencesUtil;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Map;

/**
 * @ClassName DesktopCornerProvider
 */
public class DesktopCornerProvider extends ContentProvider {

    private final String TAG = "DesktopCornerProvider";

    /**
     * Codes that uriMatcher returns for the three registered paths; getType switches on them.
     */
    public static final int INSERT_DESKTOPCORNER_TYPE = 1;
    public static final int QUERY_DESKTOPCORNER_TYPE = 2;
    public static final int QUERY_ALL_DESKTOPCORNER_TYPE = 3;


    public static final String INSERT_DESKTOPCORNER_PATH = "insert";  // 设置角标
    public static final String QUERY_DESKTOPCORNER_PATH = "query";    // 角标查询
    public static final String QUERY_ALL_DESKTOPCORNER_PATH = "queryall"; // 角标查询(所有已存储的角标值的和)

    public static final String AUTHORITY = "com.calbedor.plugin.usergrowth.data.desktopcorner";
    /**
     * Starts as NO_MATCH, so any URI whose authority or path is not registered below falls to the
     * default branch and gets "".
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        uriMatcher.addURI(AUTHORITY, INSERT_DESKTOPCORNER_PATH,
                INSERT_DESKTOPCORNER_TYPE);
        uriMatcher
                .addURI(AUTHORITY, QUERY_DESKTOPCORNER_PATH, QUERY_DESKTOPCORNER_TYPE);
        uriMatcher.addURI(AUTHORITY, QUERY_ALL_DESKTOPCORNER_PATH, QUERY_ALL_DESKTOPCORNER_TYPE);

    }

    public DesktopCornerProvider() {
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        LogUtil.d(TAG, "getType Uri:" + uri);
        // getType acts as the request channel: the result string is the answer, for example a
        // stored count of 5 for tag "mail" comes back as "5", while an insert or unmatched URI
        // returns "".
        switch (uriMatcher.match(uri)) {
            case INSERT_DESKTOPCORNER_TYPE:
                save(uri);
                break;
            case QUERY_DESKTOPCORNER_TYPE:
                return query(uri);
            case QUERY_ALL_DESKTOPCORNER_TYPE:
                return queryAll(uri);
            default:
        }
        return "";
    }

    private void save(Uri uri) {
        if (uri == null) {
            return;
        }
        // The tag is used directly as the preference key; a missing or empty tag stores nothing.
        String akey = uri.getQueryParameter("tag");
        if (TextUtils.isEmpty(akey)) {
            return;
        }
        String num = uri.getQueryParameter("num");

        int desktopCornerNum;
        // A missing or non-numeric "num" makes Integer.valueOf throw NumberFormatException, caught
        // here, so nothing is stored; Errors still propagate.
        try {
            desktopCornerNum = Integer.valueOf(num);
        } catch (Exception e) {
            return;
        } catch (Throwable e) {
            throw e;
        }

        // A value of -1 is ignored, leaving any existing count for the tag unchanged; 0 is stored
        // normally.
        if (desktopCornerNum == -1) {
            return;
        }
        SharedPreferencesUtil.putInt(akey,desktopCornerNum);

    }

    private String query(Uri uri) {
        if (uri == null) {
            return "0";
        }
        String akey = uri.getQueryParameter("tag");
        if (TextUtils.isEmpty(akey)) {
            return "0";
        }
        // A tag never saved yields 0.
        int desktopCornerNum = SharedPreferencesUtil.getInt(akey,0);
        return String.valueOf(desktopCornerNum);
    }

    private String queryAll(Uri uri) {
        if (uri == null) {
            return "0";
        }
        // Example: entries {a=2, b=3, c="x"} give "5", because non-Integer values are skipped; the
        // int sum wraps on overflow.
        Map<String,?> desktopCornerNumMap = SharedPreferencesUtil.getAll();
        int desktopCornerNumAll = 0;
        for (Map.Entry<String, ?> entry : desktopCornerNumMap.entrySet()) {
            Object cacheObject = entry.getValue();
            if (cacheObject instanceof Integer) {
                desktopCornerNumAll += ((int) cacheObject);
            }
        }
        return String.valueOf(desktopCornerNumAll);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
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
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        return 0;
    }
}
