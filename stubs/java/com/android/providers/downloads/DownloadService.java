// Stand-in for the in-app download provider's service: on each start it downloads, one after the
// other on a worker thread, every download that is pending or was running and is set to run. A
// download resumes from the bytes it already has, reports its progress and speed in its row, ends
// as success or failure, and the app's download receiver is told; the service stops when none is
// left.
package com.android.providers.downloads;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadService extends Service {

    private Thread mWorker;

    /** The receiver told when a download ends. */
    public abstract Class<? extends DownloadReceiver> getDownloadReceiver();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if (mWorker == null || !mWorker.isAlive()) {
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    long id;
                    while (Downloads.CONTENT_URI != null && (id = nextDownload()) >= 0) {
                        download(id);
                    }
                    stopSelf();
                }
            }, "DownloadService");
            mWorker.start();
        }
        return START_NOT_STICKY;
    }

    private long nextDownload() {
        Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, new String[] {Downloads._ID},
                Downloads.COLUMN_CONTROL + " = ? AND " + Downloads.COLUMN_STATUS + " IN (?, ?)",
                new String[] {String.valueOf(Downloads.CONTROL_RUN), String.valueOf(Downloads.STATUS_PENDING),
                        String.valueOf(Downloads.STATUS_RUNNING)}, Downloads._ID);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private void download(long id) {
        Uri uri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        String source;
        String path;
        Cursor cursor = getContentResolver().query(uri, new String[] {Downloads.COLUMN_URI, Downloads.COLUMN_DATA},
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            source = cursor.getString(0);
            path = cursor.getString(1);
        } finally {
            cursor.close();
        }
        if (TextUtils.isEmpty(path)) {
            path = new File(new File(getFilesDir(), "downloads"), String.valueOf(id)).getPath();
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
        values.put(Downloads.COLUMN_DATA, path);
        getContentResolver().update(uri, values, null, null);

        int status;
        String error = null;
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            long have = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(source).openConnection();
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long length = connection.getContentLength();
                long total = length < 0 ? -1 : append ? have + length : length;
                status = copy(uri, connection.getInputStream(), file, append ? have : 0, total);
            } else {
                status = code;
                error = connection.getResponseMessage();
            }
        } catch (IOException e) {
            status = Downloads.STATUS_HTTP_DATA_ERROR;
            error = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, status);
        values.put(Downloads.COLUMN_SPEED, 0);
        values.put(Downloads.COLUMN_ERROR_MSG, error);
        getContentResolver().update(uri, values, null, null);
        if (Downloads.isStatusCompleted(status)) {
            Intent done = new Intent(Downloads.ACTION_DOWNLOAD_COMPLETE);
            done.setClass(this, getDownloadReceiver());
            done.putExtra(Downloads.EXTRA_DOWNLOAD_ID, id);
            sendBroadcast(done);
        }
    }

    /**
     * Writes the body after the bytes already had, reporting progress about twice a second; stops
     * early, as paused, once the row is no longer set to run.
     */
    private int copy(Uri uri, InputStream in, File file, long have, long total) throws IOException {
        FileOutputStream out = new FileOutputStream(file, have > 0);
        try {
            byte[] buffer = new byte[8192];
            long current = have;
            long lastReport = SystemClock.elapsedRealtime();
            long lastBytes = current;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                current += count;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= 500) {
                    ContentValues values = new ContentValues();
                    values.put(Downloads.COLUMN_CURRENT_BYTES, current);
                    values.put(Downloads.COLUMN_TOTAL_BYTES, total);
                    values.put(Downloads.COLUMN_SPEED, (current - lastBytes) * 1000 / (now - lastReport));
                    getContentResolver().update(uri, values, null, null);
                    lastReport = now;
                    lastBytes = current;
                    if (!isSetToRun(uri)) {
                        return Downloads.STATUS_PAUSED_BY_APP;
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put(Downloads.COLUMN_CURRENT_BYTES, current);
            values.put(Downloads.COLUMN_TOTAL_BYTES, current);
            getContentResolver().update(uri, values, null, null);
            return Downloads.STATUS_SUCCESS;
        } finally {
            out.close();
            in.close();
        }
    }

    private boolean isSetToRun(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[] {Downloads.COLUMN_CONTROL}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == Downloads.CONTROL_RUN;
        } finally {
            cursor.close();
        }
    }
}
