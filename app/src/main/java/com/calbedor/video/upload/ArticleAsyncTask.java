/*
 * Runs a single Runnable off the main thread on AsyncTask's shared thread pool and, if a listener
 * was supplied, calls it back on the main thread when the Runnable returns. The static helpers
 * build a fresh task for each call, because an AsyncTask instance can be executed only once.
 */
package com.calbedor.video.upload;

import android.os.AsyncTask;

public class ArticleAsyncTask extends AsyncTask<Runnable, Void, Void> {

    /**
     * Uses THREAD_POOL_EXECUTOR rather than execute(), so several submitted jobs can run in
     * parallel instead of one after another.
     */
    public static void executeOnExecutor(Runnable runnable) {
        new ArticleAsyncTask().executeOnExecutor(THREAD_POOL_EXECUTOR, runnable);
    }

    public static void executeOnExecutor(Runnable runnable, OnCompleteListener listener) {
        new ArticleAsyncTask(listener).executeOnExecutor(THREAD_POOL_EXECUTOR, runnable);
    }

    private OnCompleteListener mListener;

    public ArticleAsyncTask() {
    }

    public ArticleAsyncTask(OnCompleteListener listener) {
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(Runnable... params) {
        if (params != null) {
            Runnable runnable = params[0];
            if (runnable != null) {
                runnable.run();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (this.mListener != null) {
            this.mListener.onComplete();
        }
        super.onPostExecute(aVoid);
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
