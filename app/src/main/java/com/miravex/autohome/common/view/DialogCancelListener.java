/*
 * Cancels its BackgroundTask when the progress dialog is cancelled, so the task ends through
 * onCancelled.
 */
package com.miravex.autohome.common.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BackgroundTask task;

    DialogCancelListener(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
