/*
 * Content provider whose authority is the host package name plus .stub.provider, standing in front
 * of plugin providers. replaceUri prefixes a plugin URI's authority with the stub authority so
 * requests reach this provider; query, getType, insert, delete and update strip that prefix with
 * getRealUri, ask PluginIntentResolver to resolve the target provider, then forward through the
 * context's ContentResolver. call with the resolve_provider method only resolves the URI passed in
 * extras.
 */
package com.calbedor.framework.handler;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.tools.L;

public class StubProvider extends ContentProvider {

    private static final String TAG = "stubProvider ";
    public static final String ACTION = "resolve_provider";

    /**
     * Built lazily by buildUri together with CONTENT_AUTHORITY; both stay null until buildUri
     * first runs, so code reading CONTENT_AUTHORITY calls buildUri first.
     */
    private static Uri CONTENT_URI;
    // 主APP ContentPrivider域
    private static String CONTENT_AUTHORITY;

    private static Uri buildUri() {
        if (CONTENT_URI == null) {
            CONTENT_AUTHORITY = Globals.getApplication().getPackageName() + ".stub.provider";
            CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT
                    + "://" + CONTENT_AUTHORITY + "/call");
        }
        return CONTENT_URI;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (ACTION.equals(method)) {
            // extras must be non-null and carry the target Uri under the key uri; the base call
            // result is returned either way.
            Uri uri = extras.getParcelable("uri");
            L.i("StubProvider.call(), uri-->" + uri);
            resolveProvider(uri);
        }
        return super.call(method, arg, extras);
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Uri u = getRealUri(uri);
        resolveProvider(u);
        return getContext().getContentResolver().query(u, projection, selection, selectionArgs, sortOrder);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        Uri u = getRealUri(uri);
        resolveProvider(u);
        return getContext().getContentResolver().getType(u);
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri u = getRealUri(uri);
        resolveProvider(u);
        return getContext().getContentResolver().insert(u, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Uri u = getRealUri(uri);
        resolveProvider(u);
        return getContext().getContentResolver().delete(u, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Uri u = getRealUri(uri);
        resolveProvider(u);
        return getContext().getContentResolver().update(u, values, selection, selectionArgs);
    }

    /**
     * 解析provider
     */
    private void resolveProvider(Uri uri) {
        PluginIntentResolver.resolveProvider(uri);
    }

    private Uri getRealUri(Uri uri) {
        buildUri();
        String rawAuth = uri.getAuthority();
        // A foreign authority is only logged; the stripping below still runs with that authority.
        if (!CONTENT_AUTHORITY.equals(rawAuth)) {
            L.w(TAG + "rawAuth:" + rawAuth);
        }
        // Removes every occurrence of the authority followed by a slash, treating rawAuth as a
        // regular expression; stub authority pkg.stub.provider with path notes.provider/items
        // becomes authority notes.provider and path items.
        Uri newUri = Uri.parse(uri.toString().replaceAll(rawAuth + "/", ""));
        L.i(TAG + "getRealUri, from " + uri.toString() + " to " + newUri);
        return newUri;
    }

    public static Uri replaceUri(Uri uri) {
        Uri u = uri;
        if (u != null) {
            buildUri();
            StringBuilder sb = new StringBuilder(u.toString());
            // Inserts the stub authority and a slash right after the scheme prefix, so the URI
            // must start with the content scheme; authority notes.provider with path items becomes
            // authority pkg.stub.provider with path notes.provider/items.
            sb.insert(ContentResolver.SCHEME_CONTENT.length() + "://".length(), CONTENT_AUTHORITY + "/");
            L.i(TAG + "replaceUri, from " + u.toString() + " to " + sb.toString());
            u = Uri.parse(sb.toString());
        }
        return u;
    }
}
