// Stand-in for the in-app download provider (an embedded copy of the platform's download manager
// provider): keeps the downloads in a SQLite table behind Downloads.CONTENT_URI, and wakes the
// download service whenever a download is added or set to run.
package com.android.providers.downloads;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public abstract class DownloadProvider extends ContentProvider {

    private static final String TABLE = "downloads";

    private SQLiteOpenHelper mOpenHelper;

    /** The service that performs the downloads. */
    protected abstract Class<? extends DownloadService> getDownloadServiceClass();

    /**
     * Points Downloads.CONTENT_URI at the authority the manifest gives the provider class, or at
     * "<package>.downloads" when it declares none.
     */
    public static void init(Context context, Class<? extends DownloadProvider> providerClass) {
        String authority = null;
        try {
            ProviderInfo info = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, providerClass), 0);
            authority = info.authority;
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(authority)) {
            authority = context.getPackageName() + ".downloads";
        }
        Downloads.CONTENT_URI = Uri.parse("content://" + authority.split(";")[0] + "/" + TABLE);
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + Downloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Downloads.COLUMN_URI + " TEXT, "
                        + Downloads.COLUMN_TITLE + " TEXT, "
                        + Downloads.COLUMN_DESCRIPTION + " TEXT, "
                        + Downloads.COLUMN_MIME_TYPE + " TEXT, "
                        + Downloads.COLUMN_DATA + " TEXT, "
                        + Downloads.COLUMN_EXTRAS + " TEXT, "
                        + Downloads.COLUMN_STATUS + " INTEGER, "
                        + Downloads.COLUMN_CONTROL + " INTEGER, "
                        + Downloads.COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, "
                        + Downloads.COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0, "
                        + Downloads.COLUMN_SPEED + " INTEGER DEFAULT 0, "
                        + Downloads.COLUMN_ERROR_MSG + " TEXT, "
                        + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor." + (isItem(uri) ? "item" : "dir") + "/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        if (!row.containsKey(Downloads.COLUMN_CONTROL)) {
            row.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        }
        row.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        Uri itemUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        notifyAndWake(itemUri, true);
        return itemUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] where = where(uri, selection, selectionArgs);
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, where[0],
                argsOf(where), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] where = where(uri, selection, selectionArgs);
        ContentValues row = new ContentValues(values);
        row.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        int count = mOpenHelper.getWritableDatabase().update(TABLE, row, where[0], argsOf(where));
        boolean wake = Integer.valueOf(Downloads.CONTROL_RUN).equals(values.getAsInteger(Downloads.COLUMN_CONTROL))
                || Integer.valueOf(Downloads.STATUS_PENDING).equals(values.getAsInteger(Downloads.COLUMN_STATUS));
        if (count > 0) {
            notifyAndWake(uri, wake);
        }
        return count;
    }

    /** Deletes the rows and the files they were written to. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] where = where(uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE, new String[] {Downloads.COLUMN_DATA}, where[0], argsOf(where),
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    new File(path).delete();
                }
            }
        } finally {
            cursor.close();
        }
        int count = db.delete(TABLE, where[0], argsOf(where));
        if (count > 0) {
            notifyAndWake(uri, false);
        }
        return count;
    }

    private static boolean isItem(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    /** The selection, narrowed to the row an item uri names; its arguments follow it. */
    private static String[] where(Uri uri, String selection, String[] selectionArgs) {
        int extra = isItem(uri) ? 1 : 0;
        String[] result = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length) + extra];
        if (extra == 1) {
            result[0] = Downloads._ID + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            result[1] = uri.getLastPathSegment();
        } else {
            result[0] = selection;
        }
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, result, 1 + extra, selectionArgs.length);
        }
        return result;
    }

    private static String[] argsOf(String[] where) {
        if (where.length == 1) {
            return null;
        }
        String[] args = new String[where.length - 1];
        System.arraycopy(where, 1, args, 0, args.length);
        return args;
    }

    private void notifyAndWake(Uri uri, boolean wake) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
        if (wake) {
            context.startService(new Intent(context, getDownloadServiceClass()));
        }
    }
}
