package com.calbedor.mainlib.common.util;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * IO流关闭类
 *
 */
public class MoreCloseables {

    /**
     * Closes the given {@link Cursor}, suppressing any exceptions.
     *
     * @param cursor the cursor to close, may be null or already closed
     */
    public static void closeQuietly(String TAG, Cursor cursor) {
        // Null is ignored. A failure is logged only when TAG is non-empty and is never rethrown.
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable exp) {
            if (!TextUtils.isEmpty(TAG)) {
                LogUtil.w(TAG, "Error on close." + exp);
            }
        }
    }

    /**
     * Closes the given {@link AssetFileDescriptor}, suppressing IOExceptions.
     *
     * @param afd the FD to close, may be null or already closed
     */
    public static void closeQuietly(String TAG, AssetFileDescriptor afd) {
        if (afd == null) {
            return;
        }
        try {
            // Only IOException is suppressed here.
            afd.close();
        } catch (IOException exp) {
            if (!TextUtils.isEmpty(TAG)) {
                LogUtil.w(TAG, "Error on close." + exp);
            }
        }
    }

    /**
     * Closes the given {@link Closeable}, suppressing IOExceptions. If you
     * are using Java 7, you should use try-with-resources statements; this
     * method is only needed to support older Java version.
     *
     * @param closeable the Closeable to close, may be null
     */
    public static void closeQuietly(String TAG, Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException exp) {
             if (!TextUtils.isEmpty(TAG)) {
                 LogUtil.w(TAG, "Error on close." + exp);
             }
        }
    }

    /**
     * Aborts the given {@link HttpRequestBase}, suppressing any exceptions.
     *
     * @param request the request to abort, may be null
     */
    public static void closeQuietly(String TAG,HttpRequestBase request) {
        if (request == null) {
            return;
        }
        try {
            // The request is aborted rather than closed; any Throwable from abort is suppressed.
            request.abort();
        } catch (Throwable exp) {
             if (!TextUtils.isEmpty(TAG)) {
                 LogUtil.w(TAG, "Error on abort." + exp);
             }
        }
    }

    /**
     * Calls {@link HttpEntity#consumeContent()} suppressing any exceptions.
     *
     * @param entity the entity to consume, may be null
     */
    public static void closeQuietly(String TAG, HttpEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            entity.consumeContent();
        } catch (SocketException ignore) {
        } catch (Throwable e) {
             if (!TextUtils.isEmpty(TAG)) {
                 LogUtil.w(TAG, "Error on consumeContent." + e);
             }
        }
    }
}
