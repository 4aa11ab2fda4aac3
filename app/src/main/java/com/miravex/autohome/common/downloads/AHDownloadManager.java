package com.miravex.autohome.common.downloads;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.android.providers.downloads.DownloadProvider;
import com.android.providers.downloads.Downloads;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's download manager over AHDownloadProvider, in the form of the platform's
 * DownloadManager: enqueue a Request, query with a Query (status filters are the bit flags below),
 * pause, resume, restart and remove downloads. Cursors from query() and CursorTranslator use the
 * manager's column names ("local_filename", "total_size", "bytes_so_far", ...) and statuses.
 * Selection parts and orderBy columns are the provider's own ("uri", "extras", "lastmod", "_id").
 */
public class AHDownloadManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    /** Reason of a paused download: paused by the app. */
    public static final int PAUSED_UNKNOWN = 4;

    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_MEDIA_TYPE = "media_type";
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_LOCAL_FILENAME = "local_filename";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STATUS_ORIGINAL = "status_original";
    public static final String COLUMN_REASON = "reason";
    public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
    public static final String COLUMN_DOWNLOAD_SPEED = "download_speed";
    public static final String COLUMN_ERROR_MSG = "errorMsg";
    public static final String COLUMN_EXTRAS = "extras";
    public static final String COLUMN_LAST_MODIFIED = "lastmod";

    private final ContentResolver mResolver;

    public AHDownloadManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mResolver = app.getContentResolver();
        if (Downloads.CONTENT_URI == null) {
            DownloadProvider.init(app, AHDownloadProvider.class);
        }
    }

    /**
     * A download to enqueue: its http(s) source, the file it is written to, what the list shows
     * and the app's extras. The stand-in download service fetches over any network, so the
     * network and roaming settings stay on the request.
     */
    public static class Request {
        private final Uri mUri;
        private Uri mDestinationUri;
        private String mTitle;
        private String mDescription;
        private String mExtras;
        private int mAllowedNetworkTypes = ~0;
        private boolean mRoamingAllowed = true;
        private boolean mNoIntegrity;
        private boolean mDownloadDelay;

        public Request(Uri uri) {
            if (uri == null) {
                throw new NullPointerException();
            }
            String scheme = uri.getScheme();
            if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            mUri = uri;
        }

        /** A file: uri; without one the service writes under the app's files. */
        public Request setDestinationUri(Uri uri) {
            mDestinationUri = uri;
            return this;
        }

        public Request setTitle(CharSequence title) {
            mTitle = title == null ? null : title.toString();
            return this;
        }

        public Request setDescription(CharSequence description) {
            mDescription = description == null ? null : description.toString();
            return this;
        }

        public Request setExtras(String extras) {
            mExtras = extras;
            return this;
        }

        /** Bit flags: 1 mobile, 2 wifi. */
        public Request setAllowedNetworkTypes(int flags) {
            mAllowedNetworkTypes = flags;
            return this;
        }

        public Request setAllowedOverRoaming(boolean allowed) {
            mRoamingAllowed = allowed;
            return this;
        }

        public Request setNoIntegrity(boolean noIntegrity) {
            mNoIntegrity = noIntegrity;
            return this;
        }

        /** A delayed download is queued paused; resumeDownload starts it. */
        public Request setDownloadDelay(boolean delay) {
            mDownloadDelay = delay;
            return this;
        }

        ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(Downloads.COLUMN_URI, mUri.toString());
            if (mDestinationUri != null) {
                values.put(Downloads.COLUMN_DATA, mDestinationUri.getPath());
            }
            values.put(Downloads.COLUMN_TITLE, mTitle);
            values.put(Downloads.COLUMN_DESCRIPTION, mDescription);
            values.put(Downloads.COLUMN_EXTRAS, mExtras);
            values.put(Downloads.COLUMN_CONTROL, mDownloadDelay ? Downloads.CONTROL_PAUSED : Downloads.CONTROL_RUN);
            return values;
        }
    }

    /**
     * Which downloads to list: by id, by status flags (ORed), and by extra selection parts on the
     * provider's columns (ANDed); newest first unless orderBy says otherwise.
     */
    public static class Query {
        private long[] mIds;
        private Integer mStatusFlags;
        private final List<String> mSelectionParts = new ArrayList<String>();
        private String mOrderByColumn = Downloads.COLUMN_LAST_MODIFICATION;
        private int mOrderDirection = ORDER_DESCENDING;

        public Query setFilterById(long... ids) {
            mIds = ids;
            return this;
        }

        public Query setFilterByStatus(int flags) {
            mStatusFlags = flags;
            return this;
        }

        public Query addSelectionPart(String selection) {
            if (!TextUtils.isEmpty(selection)) {
                mSelectionParts.add(selection);
            }
            return this;
        }

        public Query orderBy(int direction, String column) {
            mOrderDirection = direction;
            mOrderByColumn = column;
            return this;
        }

        String getSelection() {
            List<String> parts = new ArrayList<String>();
            if (mIds != null) {
                parts.add(idsSelection(mIds));
            }
            if (mStatusFlags != null) {
                List<String> statuses = new ArrayList<String>();
                String status = Downloads.COLUMN_STATUS;
                if ((mStatusFlags & STATUS_PENDING) != 0) {
                    statuses.add(status + "=" + Downloads.STATUS_PENDING);
                }
                if ((mStatusFlags & STATUS_RUNNING) != 0) {
                    statuses.add(status + "=" + Downloads.STATUS_RUNNING);
                }
                if ((mStatusFlags & STATUS_PAUSED) != 0) {
                    statuses.add("(" + status + ">=193 AND " + status + "<=196)");
                }
                if ((mStatusFlags & STATUS_SUCCESSFUL) != 0) {
                    statuses.add("(" + status + ">=200 AND " + status + "<300)");
                }
                if ((mStatusFlags & STATUS_FAILED) != 0) {
                    statuses.add(status + ">=300");
                }
                parts.add(statuses.isEmpty() ? "0" : "(" + TextUtils.join(" OR ", statuses) + ")");
            }
            for (String part : mSelectionParts) {
                parts.add("(" + part + ")");
            }
            return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
        }

        String getSortOrder() {
            return mOrderByColumn + (mOrderDirection == ORDER_ASCENDING ? " ASC" : " DESC");
        }
    }

    private static String idsSelection(long[] ids) {
        StringBuilder builder = new StringBuilder(Downloads._ID).append(" IN (");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(ids[i]);
        }
        return builder.append(')').toString();
    }

    /**
     * Adds the download and returns its id, or -1 when the provider refused it.
     */
    public long enqueue(Request request) {
        Uri row = mResolver.insert(Downloads.CONTENT_URI, request.toContentValues());
        if (row == null) {
            return -1;
        }
        long id = ContentUris.parseId(row);
        if (request.mDownloadDelay) {
            ContentValues values = new ContentValues();
            values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED_BY_APP);
            mResolver.update(row, values, null, null);
        }
        return id;
    }

    /** The matching downloads, in the manager's columns; null when the provider gave none. */
    public Cursor query(Query query) {
        Cursor cursor = mResolver.query(Downloads.CONTENT_URI, null, query.getSelection(), null, query.getSortOrder());
        return cursor == null ? null : new CursorTranslator(cursor);
    }

    /**
     * Makes a loader of the given class for the query's rows: the class needs the
     * CursorLoader-style constructor (Context, Uri, String[], String, String[], String). Its cursor
     * holds the provider's columns; wrap it in a CursorTranslator. Null when the class can't be
     * made.
     */
    public Object createLoader(Context context, Query query, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(Context.class, Uri.class, String[].class,
                    String.class, String[].class, String.class);
            return constructor.newInstance(context, Downloads.CONTENT_URI, null, query.getSelection(), null,
                    query.getSortOrder());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Pauses the pending and running downloads among ids; returns how many were paused. */
    public int pauseDownload(long... ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED_BY_APP);
        return mResolver.update(Downloads.CONTENT_URI, values, idsSelection(ids) + " AND "
                + Downloads.COLUMN_STATUS + " IN (" + Downloads.STATUS_PENDING + "," + Downloads.STATUS_RUNNING + ")", null);
    }

    /** Whether the download is paused, so that it can go on from the bytes it has. */
    public boolean canResume(long id) {
        Cursor cursor = mResolver.query(ContentUris.withAppendedId(Downloads.CONTENT_URI, id),
                new String[] {Downloads.COLUMN_STATUS}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && translateStatus(cursor.getInt(0)) == STATUS_PAUSED;
        } finally {
            cursor.close();
        }
    }

    public int resumeDownload(long... ids) {
        return resumeDownload(~0, ids);
    }

    /**
     * Sets the paused downloads among ids running again, from the bytes they have. networkTypes
     * (1 mobile, 2 wifi) is what the caller allows; the stand-in service does not check it.
     */
    public int resumeDownload(int networkTypes, long[] ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        return mResolver.update(Downloads.CONTENT_URI, values, idsSelection(ids) + " AND "
                + Downloads.COLUMN_STATUS + ">=193 AND " + Downloads.COLUMN_STATUS + "<=196", null);
    }

    public int restartDownload(long... ids) {
        return restartDownload(~0, ids);
    }

    /**
     * Starts the downloads over from nothing: their partial files are deleted and they are
     * queued to run. networkTypes as in resumeDownload.
     */
    public int restartDownload(int networkTypes, long[] ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        Cursor cursor = mResolver.query(Downloads.CONTENT_URI, new String[] {Downloads.COLUMN_DATA},
                idsSelection(ids), null, null);
        if (cursor != null) {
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
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.put(Downloads.COLUMN_SPEED, 0);
        values.putNull(Downloads.COLUMN_ERROR_MSG);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        return mResolver.update(Downloads.CONTENT_URI, values, idsSelection(ids), null);
    }

    /** Removes the downloads and their files; returns how many were removed. */
    public int remove(long... ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        return mResolver.delete(Downloads.CONTENT_URI, idsSelection(ids), null);
    }

    /** The manager's status for a provider status. */
    static int translateStatus(int status) {
        if (status == Downloads.STATUS_PENDING) {
            return STATUS_PENDING;
        }
        if (status == Downloads.STATUS_RUNNING) {
            return STATUS_RUNNING;
        }
        if (status >= 193 && status <= 196) {
            return STATUS_PAUSED;
        }
        if (status >= 200 && status < 300) {
            return STATUS_SUCCESSFUL;
        }
        return STATUS_FAILED;
    }

    /**
     * Shows a cursor of the provider's rows in the manager's columns and statuses.
     */
    public static class CursorTranslator extends CursorWrapper {

        private static final String[] COLUMNS = new String[] {COLUMN_ID, COLUMN_TITLE, COLUMN_DESCRIPTION,
                COLUMN_URI, COLUMN_MEDIA_TYPE, COLUMN_TOTAL_SIZE_BYTES, COLUMN_LOCAL_URI, COLUMN_LOCAL_FILENAME,
                COLUMN_STATUS, COLUMN_STATUS_ORIGINAL, COLUMN_REASON, COLUMN_BYTES_DOWNLOADED_SO_FAR,
                COLUMN_DOWNLOAD_SPEED, COLUMN_ERROR_MSG, COLUMN_EXTRAS, COLUMN_LAST_MODIFIED};

        /** The provider column each of COLUMNS reads; status, local uri and reason are worked out. */
        private static final String[] SOURCES = new String[] {Downloads._ID, Downloads.COLUMN_TITLE,
                Downloads.COLUMN_DESCRIPTION, Downloads.COLUMN_URI, Downloads.COLUMN_MIME_TYPE,
                Downloads.COLUMN_TOTAL_BYTES, Downloads.COLUMN_DATA, Downloads.COLUMN_DATA, Downloads.COLUMN_STATUS,
                Downloads.COLUMN_STATUS, Downloads.COLUMN_STATUS, Downloads.COLUMN_CURRENT_BYTES,
                Downloads.COLUMN_SPEED, Downloads.COLUMN_ERROR_MSG, Downloads.COLUMN_EXTRAS,
                Downloads.COLUMN_LAST_MODIFICATION};

        private static final int INDEX_LOCAL_URI = 6;
        private static final int INDEX_STATUS = 8;
        private static final int INDEX_REASON = 10;

        public CursorTranslator(Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String[] getColumnNames() {
            return COLUMNS.clone();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return COLUMNS[columnIndex];
        }

        @Override
        public int getColumnIndex(String columnName) {
            return Arrays.asList(COLUMNS).indexOf(columnName);
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) {
            int index = getColumnIndex(columnName);
            if (index < 0) {
                throw new IllegalArgumentException("No such column: " + columnName);
            }
            return index;
        }

        private int source(int columnIndex) {
            return getWrappedCursor().getColumnIndex(SOURCES[columnIndex]);
        }

        @Override
        public boolean isNull(int columnIndex) {
            int source = source(columnIndex);
            return source < 0 || getWrappedCursor().isNull(source);
        }

        @Override
        public int getType(int columnIndex) {
            if (columnIndex == INDEX_STATUS || columnIndex == INDEX_REASON) {
                return FIELD_TYPE_INTEGER;
            }
            int source = source(columnIndex);
            return source < 0 ? FIELD_TYPE_NULL : getWrappedCursor().getType(source);
        }

        @Override
        public long getLong(int columnIndex) {
            int source = source(columnIndex);
            if (source < 0) {
                return 0;
            }
            long value = getWrappedCursor().getLong(source);
            if (columnIndex == INDEX_STATUS) {
                return translateStatus((int) value);
            }
            if (columnIndex == INDEX_REASON) {
                int status = translateStatus((int) value);
                return status == STATUS_FAILED ? value : status == STATUS_PAUSED ? PAUSED_UNKNOWN : 0;
            }
            return value;
        }

        @Override
        public int getInt(int columnIndex) {
            return (int) getLong(columnIndex);
        }

        @Override
        public short getShort(int columnIndex) {
            return (short) getLong(columnIndex);
        }

        @Override
        public float getFloat(int columnIndex) {
            return getLong(columnIndex);
        }

        @Override
        public double getDouble(int columnIndex) {
            return getLong(columnIndex);
        }

        @Override
        public String getString(int columnIndex) {
            if (columnIndex == INDEX_STATUS || columnIndex == INDEX_REASON) {
                return String.valueOf(getLong(columnIndex));
            }
            int source = source(columnIndex);
            if (source < 0) {
                return null;
            }
            String value = getWrappedCursor().getString(source);
            if (columnIndex == INDEX_LOCAL_URI && value != null) {
                return Uri.fromFile(new File(value)).toString();
            }
            return value;
        }
    }
}
