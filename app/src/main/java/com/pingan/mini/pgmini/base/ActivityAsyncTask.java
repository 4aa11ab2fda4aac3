package com.pingan.mini.pgmini.base;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its activity weakly and hands its result to onResult.
 */
public abstract class ActivityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final WeakReference<Activity> activityRef;

    public ActivityAsyncTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Null once the activity is gone. */
    public Activity getActivity() {
        return activityRef.get();
    }

    protected abstract void onResult(Result result);

    @Override
    protected void onPostExecute(Result result) {
        onResult(result);
    }
}
