/*
 * Runs one Runnable on AsyncTask's shared thread pool and, when it finishes, calls an optional
 * listener on the main thread.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.os.AsyncTask;

class UploadTaskExecutor extends AsyncTask<Runnable, Void, Void> {

    public interface OnCompleteListener{
        void onComplete();
    }

    private OnCompleteListener mListener;

    public static void executeOnExecutor(Runnable runnable){
        new UploadTaskExecutor().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, runnable);
    }

    public static void executeOnExecutor(Runnable runnable, OnCompleteListener listener) {
        new UploadTaskExecutor(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
    }

    public UploadTaskExecutor(){

    }

    public UploadTaskExecutor(OnCompleteListener listener){
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(Runnable... params) {
        // A null array or a null first element skips the work, yet onPostExecute still calls the
        // listener; only the first Runnable is run.
        if(params != null && params[0] != null){
            Runnable runnable = params[0];
            runnable.run();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if(mListener != null){
            mListener.onComplete();
        }
        super.onPostExecute(result);
    }
}
