package com.calbedor.abtest;

/**
 * A job of the SDK that runs off the main thread.
 */
public abstract class ABAsyncTask implements Runnable {

    protected abstract void doTask();

    @Override
    public void run() {
        doTask();
    }
}
