/*
 * Runs a DoInBackground callback on an AsyncTask worker thread and hands its result to
 * OnPostExecute on the main thread, or to OnCancelled when the task is cancelled. When no
 * OnPreExecute is given, it builds a progress dialog. Cancelling that dialog cancels the task
 * through DialogCancelListener, and both ending paths dismiss the dialog.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miravex.autohome.R;

class BackgroundTask extends AsyncTask<Object, Object, Object> {
    /**
     * Stays null when an OnPreExecute callback is supplied, which is why both ending paths check
     * it before dismissing.
     */
    ProgressDialog dialog;

    private final String notice;

    private final Context context;

    private final BaseFragment.OnPreExecute pre;

    private final BaseFragment.OnPostExecute post;

    private final BaseFragment.DoInBackground dob;

    private final BaseFragment.OnCancelled cancel;

    BackgroundTask(BaseFragment.OnPreExecute pre, Context context, String notice, BaseFragment.DoInBackground dob,
                   BaseFragment.OnPostExecute post, BaseFragment.OnCancelled cancel) {
        super();
        this.pre = pre;
        this.context = context;
        this.notice = notice;
        this.dob = dob;
        this.post = post;
        this.cancel = cancel;
    }

    @Override
    protected void onPreExecute() {
        if (pre == null) {
            dialog = ProgressDialog.lazyShow(context, R.layout.view_progress_dialog, notice,
                    true);
            dialog.setOnCancelListener(new DialogCancelListener(this));
            // With an empty notice the dialog is built but never shown.
            if (!TextUtils.isEmpty(notice)) {
                dialog.show();
            }
        } else {
            pre.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (dob == null) {
            // With no work to run, the task cancels itself, so AsyncTask calls onCancelled instead
            // of onPostExecute, with this null result.
            this.cancel(true);
            return null;
        } else {
            Object result = null;
            // An exception from the callback is printed and becomes a null result; the task is not
            // cancelled.
            try {
                result = dob.doInBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected void onPostExecute(Object result) {

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (post != null) {

                post.onPostExecute(result);

            }
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onCancelled(Object result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (cancel != null) {
            cancel.onCancelled(result);
        }
        super.onCancelled(result);
    }
}
