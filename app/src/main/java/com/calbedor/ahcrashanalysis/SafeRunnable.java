/*
 * Wraps a task so that an Exception it throws gets the stack trace of a Throwable captured by the
 * caller, is printed, and is then rethrown in debug mode or passed to the callback.
 */
package com.calbedor.ahcrashanalysis;

class SafeRunnable implements Runnable {

    Throwable callerContext;
    Runnable runnable;
    ThreadExceptionCallback callback;

    public  SafeRunnable(Throwable context, Runnable r, ThreadExceptionCallback cb) {
        callerContext = context;
        runnable = r;
        callback = cb;
    }

    @Override
    public void run() {
        if (runnable == null) return;
        // Only Exception is caught; Errors such as OutOfMemoryError pass through unchanged.
        try {
            runnable.run();
        } catch (Exception e) {
            // callerContext must be non-null; the printed trace then shows where the task was
            // wrapped rather than where it failed.
            e.setStackTrace(callerContext.getStackTrace());
            e.printStackTrace();
            if (HookAsyncTask.isDebug) {
                throw e;
            } else if (callback != null) {
                callback.onException(e, "");
            }
        }
    }
}
