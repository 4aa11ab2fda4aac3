// Stand-in for the in-app download provider (an embedded copy of the platform's download manager
// provider): its content uri, columns, statuses and controls.
package com.android.providers.downloads;

import android.net.Uri;

public final class Downloads {

    /** content://<authority of the app's provider>/downloads, set by DownloadProvider.init. */
    public static Uri CONTENT_URI;

    public static final String _ID = "_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    /** The local file the download is written to. */
    public static final String COLUMN_DATA = "_data";
    public static final String COLUMN_EXTRAS = "extras";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    /** Bytes a second while running. */
    public static final String COLUMN_SPEED = "speed";
    public static final String COLUMN_ERROR_MSG = "errorMsg";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_SUCCESS = 200;
    /** Statuses from 400 on are failures; an HTTP error keeps its own code. */
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    /** Broadcast to the app's download receiver when a download ends, with EXTRA_DOWNLOAD_ID. */
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    public static boolean isStatusCompleted(int status) {
        return status >= 200 && status < 300 || status >= 400;
    }

    private Downloads() {
    }
}
