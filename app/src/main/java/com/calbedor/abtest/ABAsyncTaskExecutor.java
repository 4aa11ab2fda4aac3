package com.calbedor.abtest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's jobs one after the other, on the app's executor once it hands one in.
 */
public class ABAsyncTaskExecutor {

    private static final ABAsyncTaskExecutor sInstance = new ABAsyncTaskExecutor();
    private ExecutorService mService;

    public static ABAsyncTaskExecutor getInstance() {
        return sInstance;
    }

    public synchronized void setSingleService(ExecutorService service) {
        mService = service;
    }

    public synchronized void addTask(ABAsyncTask task) {
        if (mService == null) {
            mService = Executors.newSingleThreadExecutor();
        }
        mService.execute(task);
    }
}
