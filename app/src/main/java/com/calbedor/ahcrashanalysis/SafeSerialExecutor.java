/*
 * Serial executor that queues tasks and runs them one at a time on AsyncTask.THREAD_POOL_EXECUTOR,
 * starting each only after the previous one finishes. execute wraps every task to catch its
 * Exception, relabel it with the submitter's stack trace and report it, and the wrapper's finally
 * calls scheduleNext to pull the next queued task. mActive is the task in flight, and both methods
 * synchronize on the instance.
 */
package com.calbedor.ahcrashanalysis;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

class SafeSerialExecutor implements Executor {

    private static SafeSerialExecutor sInstance;
    final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
    Runnable mActive;
    ThreadExceptionCallback callback;

    private SafeSerialExecutor() {

    }

    /**
     * Lazily created shared instance; each call overwrites its callback, so the most recent
     * caller's callback wins.
     */
    public static SafeSerialExecutor getDefault(ThreadExceptionCallback callback) {
        if (sInstance == null) {
            sInstance = new SafeSerialExecutor();
        }
        sInstance.callback = callback;
        return sInstance;
    }

    @Override
    public synchronized void execute(final Runnable command) {
        // Captured on the submitting thread, so its stack trace shows who queued the task.
        final Throwable throwable = new Throwable();
        mTasks.offer(new Runnable() {
            public void run() {
                try {
                    command.run();
                } catch (Exception e) {
                    e.setStackTrace(throwable.getStackTrace());
                    e.printStackTrace();
                    if (HookAsyncTask.isDebug) {
                        throw e;
                    } else if (callback != null) {
                        callback.onException(e,"");
                    }
                } finally {
                    // Runs even when the task fails, so one failing task does not stall the rest
                    // of the queue.
                    scheduleNext();
                }
            }
        });
        // Dispatch starts only when idle; otherwise the running task's finally block picks this
        // one up.
        if (mActive == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        // Sets mActive to null when the queue is empty, which lets the next execute call restart
        // dispatch.
        if ((mActive = mTasks.poll()) != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(mActive);
        }
    }
}
