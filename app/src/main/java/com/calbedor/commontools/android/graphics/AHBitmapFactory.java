/*
 * Static counterparts of each BitmapFactory decode overload. Each one decodes through
 * BitmapFactory, hands the result and its source to a static callback, then returns the bitmap
 * unchanged. File paths are reported as given; resources, byte arrays, streams and descriptors are
 * reported with an empty string. Static methods hide rather than override, so only calls written
 * against AHBitmapFactory are reported. BitmapFactory's own internal calls bind to its methods, so
 * each wrapper reports a decode exactly once.
 */
package com.calbedor.commontools.android.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.FileDescriptor;
import java.io.InputStream;

public class AHBitmapFactory extends BitmapFactory {

    /**
     * If opts asks only for bounds, BitmapFactory fills outWidth and outHeight and returns null.
     * The callback then receives a null bitmap with the path.
     */
    public static Bitmap decodeFile(String path, Options opts) {
        final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // The callback field is read on every call. When it is null, the decode still happens and
        // only reporting is skipped.
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, path);
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String pathName) {
        final Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, pathName);
        }
        return bitmap;
    }

    /**
     * The resource is already open as a stream here, so no path is available to report.
     */
    public static Bitmap decodeResourceStream(Resources res, TypedValue value,
            InputStream is, Rect pad, BitmapFactory.Options opts) {
        final Bitmap bitmap = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    /**
     * BitmapFactory's decodeResource opens the stream and calls its own decodeResourceStream, not
     * the one above, so this reports only once.
     */
    public static Bitmap decodeResource(Resources res, int id, Options opts) {
        final Bitmap bitmap = BitmapFactory.decodeResource(res, id, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        final Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length,
            Options opts) {

        // BitmapFactory checks offset and length. When they fall outside data it throws before the
        // callback runs; for example, offset 8 and length 10 on a 16-byte array.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding,
            Options opts) {

        // An unreadable or unsupported stream gives null, and that null is still passed to the
        // callback.
        final Bitmap bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is) {
        final Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd,
            Rect outPadding, Options opts) {
        // Descriptor-based decodes have no path to report, so an empty string stands in.
        final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {

        final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }

    /**
     * This field is separate from AHBitmapDrawable's own, so watching both sources takes both
     * setters.
     */
    private static ILoadBitmapCallback loadBitmapCallback;

    public static ILoadBitmapCallback getLoadBitmapCallback() {
        return loadBitmapCallback;
    }

    /**
     * Pass null to stop reporting. The setting applies to all later calls in the process.
     */
    public static void setLoadBitmapCallback(ILoadBitmapCallback loadBitmapCallback) {
        AHBitmapFactory.loadBitmapCallback = loadBitmapCallback;
    }
}
