/*
 * Lets callers reach native logic by URI. A matched path selects a class name. query then rewrites
 * the URI into an autohome-scheme URL, reflectively calls that class's static invoke(String), and
 * returns a JSONObject result as a one-row cursor. getType answers only the openpaminiapp path,
 * with a success JSON. Insert, update and delete change nothing and return 0 or null.
 */
package com.miravex.autohome.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvokeNativeLogicProvider extends ContentProvider {
    private static final String TAG="JsCallJava_Invoke";

    public static final int INVOKE_NATIVE_LOGIC_TEST = 0;
    public static final int INVOKE_UPDATECLIPBOARD = 1;
    public static final int INVOKE_OPENPAMINIAPP = 2;
    /**
     * Maps paths under AUTHORITY to the codes above; sClassNamesMap then maps a code to the class
     * whose invoke method query calls.
     */
    private static final UriMatcher sUriMatcher;
    private static final Map<Integer, String> sClassNamesMap;

    public static final String AUTHORITY = "com.calbedor.provider.jsbridge.InvokeNativeLogic";


    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sClassNamesMap = new HashMap<Integer, String>();
        sUriMatcher.addURI(AUTHORITY, "setting/pageAbout", INVOKE_NATIVE_LOGIC_TEST);
        sUriMatcher.addURI(AUTHORITY, "clipboard/updatecontent", INVOKE_UPDATECLIPBOARD);
        sClassNamesMap.put(INVOKE_NATIVE_LOGIC_TEST, "com.calbedor.plugin.setting.ui.activity.OwnerSubDetailAboutActivity");
        sClassNamesMap.put(INVOKE_UPDATECLIPBOARD, "com.miravex.autohome.business.popup.view.rnpopwindow.provider.OperatePopWindowProvider");
        // openpaminiapp has no class entry, so query returns null for it and only getType answers
        // it.
        sUriMatcher.addURI(AUTHORITY, "openpaminiapp", INVOKE_OPENPAMINIAPP);
    }

    public InvokeNativeLogicProvider() {

    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate");
        return true;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        int code = sUriMatcher.match(uri);
        switch (code) {
            case INVOKE_OPENPAMINIAPP:
                // The type string is {"returncode":0,"message":""}; every other URI gets null.
                return new DisposerResult(0, "").format();
            default:
                break;
        }
        return null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        LogUtil.i(TAG,"query start");
        String url = uri.toString();
        url = url.replaceFirst("content", "autohome");
        url = url.replace("com.calbedor.provider.jsbridge.InvokeNativeLogic/", "");
        LogUtil.i(TAG,"url ----------->>" + url);
        String clz = sClassNamesMap.get(match);
        if (TextUtils.isEmpty(clz)) {
            return null;
        }
        LogUtil.i(TAG,"invoke method ----------->>");
        try {
            Class<?> clazz = Class.forName(clz);
            // The method must be declared on that class itself and take one String. Because invoke
            // is called with a null target below, it must also be static.
            Method method = clazz.getDeclaredMethod("invoke", String.class);
            method.setAccessible(true);
            Object obj = method.invoke(null, url);
            // Any other return value, including null, falls through to a null cursor.
            if (obj instanceof JSONObject) {
                JSONObject result = (JSONObject) obj;
                // One column named _result with a single row that holds the JSON text.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_result"}, 1);
                matrixCursor.addRow(new Object[]{result.toString()});
                return matrixCursor;
            }
        } catch (Exception e) {
            // Any reflection failure is logged and yields null. That covers a missing class or
            // method, a non-static method, or an exception thrown inside invoke.
            LogUtil.i(TAG,"error:" + e.getMessage());
            return null;
        }
        return null;
    }




    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
