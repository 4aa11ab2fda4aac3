/*
 * Keeps static references to at most one video record activity and one video editor activity so
 * both can be finished from anywhere. Activities register through popInActivity and unregister
 * through popUpActivity; finishRecordAndEditActivityStack finishes whichever slot is filled.
 */
package com.calbedor.video.utils;

import android.app.Activity;

import com.calbedor.video.editor.activity.AHVideoEditorActivity;
import com.calbedor.video.record.AHVideoRecordActivity;

public class AHVideoRecordActivityStack {
    private static Activity sRecordActivity;
    private static Activity sEditActivity;

    /**
     * Finishes the editor before the recorder and does not clear the fields, so they stay set
     * until popUpActivity runs.
     */
    public static void finishRecordAndEditActivityStack() {
        if (sEditActivity != null) {
            sEditActivity.finish();
        }
        if (sRecordActivity != null) {
            sRecordActivity.finish();
        }
    }

    public static void popInActivity(Activity activity) {
        if (activity instanceof AHVideoRecordActivity) {
            sRecordActivity = activity;
        }
        if (activity instanceof AHVideoEditorActivity) {
            sEditActivity = activity;
        }
    }

    /**
     * Clears by type, not by identity: any recorder instance empties the recorder slot, even one
     * that was never registered.
     */
    public static void popUpActivity(Activity activity) {
        if (activity instanceof AHVideoRecordActivity) {
            sRecordActivity = null;
        }
        if (activity instanceof AHVideoEditorActivity) {
            sEditActivity = null;
        }
    }
}
