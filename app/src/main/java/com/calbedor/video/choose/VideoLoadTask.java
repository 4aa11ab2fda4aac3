/*
 * Runnable that computes a result with load() and passes it to onLoadFinish() on the same thread.
 */
package com.calbedor.video.choose;

public abstract class VideoLoadTask <T> implements Runnable {


    @Override
    public void run() {
        T result = load();
        onLoadFinish(result);
    }

    public abstract T load();

    public abstract void onLoadFinish(T result);
}
