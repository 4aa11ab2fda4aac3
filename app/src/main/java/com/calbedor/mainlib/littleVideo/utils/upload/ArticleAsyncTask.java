/*
 * Runs one Runnable off the main thread on AsyncTask's shared thread pool. When a listener is
 * given, it is called afterwards from onPostExecute, which AsyncTask runs on the main thread. The
 * static executeOnExecutor helpers build a fresh task on each call, because an AsyncTask instance
 * can be executed only once.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.os.AsyncTask;

public class ArticleAsyncTask extends AsyncTask<Runnable, Void, Void> {

    public interface OnCompleteListener {
        void onComplete();
    }

    public static void executeOnExecutor(Runnable runnable) {
        // THREAD_POOL_EXECUTOR lets several of these tasks run at the same time instead of queuing
        // on AsyncTask's serial default.
        new ArticleAsyncTask().executeOnExecutor(THREAD_POOL_EXECUTOR, runnable);
    }

    /**
     * 执行异步runable
     *
     * @param runnable     需要异步执行的 runable
     * @param btnCompleteListener executeOnExecutor 执行完毕后回调
     */
    public static void executeOnExecutor(Runnable runnable, final OnCompleteListener btnCompleteListener) {
        new ArticleAsyncTask(btnCompleteListener).executeOnExecutor(THREAD_POOL_EXECUTOR, runnable);
    }

    private OnCompleteListener mListener;

    public ArticleAsyncTask() {

    }

    public ArticleAsyncTask(OnCompleteListener btnCompleteListener) {
        mListener = btnCompleteListener;
    }

    @Override
    protected Void doInBackground(Runnable... params) {
        if (params != null) {
            // Only the first Runnable is run; any further ones passed in are ignored.
            Runnable runnable = params[0];
            if (runnable != null) {
                runnable.run();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mListener != null) {
            mListener.onComplete();
        }
        super.onPostExecute(aVoid);
    }
}
