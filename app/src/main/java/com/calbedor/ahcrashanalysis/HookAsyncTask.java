/*
 * Reroutes AsyncTask's executors through exception-catching wrappers so that, outside debug mode,
 * an Exception thrown by a task is handed to a callback instead of propagating. init wraps the
 * caller's callback, then uses reflection to replace THREAD_POOL_EXECUTOR, SERIAL_EXECUTOR and
 * sDefaultExecutor, falling back to the setDefaultExecutor method if a field write throws.
 */
package com.calbedor.ahcrashanalysis;

import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

class HookAsyncTask {


    /**
     * Fixed wrapper given to the executors; it forwards to whatever outerCallback holds at the
     * time of the failure.
     */
    private static ThreadExceptionCallback sCallback;

    /**
     * When true, the wrappers rethrow caught exceptions instead of reporting them to the callback.
     */
    public static boolean isDebug;


    private static boolean isInitialized;


    private static ThreadExceptionCallback outerCallback;

    public static boolean init(ThreadExceptionCallback callback) {
        // Stored before the guard, so a repeat init call swaps the reported callback without
        // hooking AsyncTask again.
        outerCallback = callback;
        if (isInitialized) return true;

        // Set before any hook runs, so a failed attempt is not retried by later calls.
        isInitialized = true;

        sCallback = new ThreadExceptionCallback() {
            @Override
            public void onException(Throwable e, String threadName) {
                if (outerCallback != null) {
                    outerCallback.onException(e, threadName);
                }
            }
        };


        final SafeSerialExecutor executor = SafeSerialExecutor.getDefault(sCallback);
        // Replace SERIAL_EXECUTOR and sDefaultExecutor directly
        try {
            // This helper swallows its own errors, so a failed pool swap does not trigger the
            // fallback below.
            setSafeThreadPoolExecutor(sCallback);
            Field SERIAL_EXECUTOR = AsyncTask.class.getDeclaredField("SERIAL_EXECUTOR");
            SERIAL_EXECUTOR.setAccessible(true);
            SERIAL_EXECUTOR.set(null, executor);

            Field sDefaultExecutor = AsyncTask.class.getDeclaredField("sDefaultExecutor");
            sDefaultExecutor.setAccessible(true);
            // Reads the field just replaced, so the default executor becomes the same
            // SafeSerialExecutor.
            sDefaultExecutor.set(null, AsyncTask.SERIAL_EXECUTOR);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fall back to AsyncTask.setDefaultExecutor
        try {
            // Reached only when a field write above threw; this route changes just the default
            // executor.
            Class<?> clz = Class.forName("android.os.AsyncTask");
            Method method = clz.getMethod("setDefaultExecutor", Executor.class);
            method.invoke(null, executor);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false means neither route installed the executor.
        return false;
    }

    private static void setSafeThreadPoolExecutor(ThreadExceptionCallback callback) {
        try {
            Field instance = AsyncTask.class.getDeclaredField("THREAD_POOL_EXECUTOR");
            instance.setAccessible(true);
            instance.set(null, SafeThreadPoolExecutor.getDefault(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
