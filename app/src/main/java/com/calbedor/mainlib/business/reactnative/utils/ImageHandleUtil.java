/*
 * Helpers for loading, rotating and freeing bitmaps taken from image files. checkBitmapOrientation
 * turns the EXIF orientation tag into 0, 90, 180 or 270 degrees. That value can then be passed to
 * getRotateBitmap or rotate along with a bitmap decoded by getRawBitmap. The rotation helpers
 * recycle the source bitmap when they produce a new one, so callers must keep only the returned
 * bitmap. Decoding failures and OutOfMemoryError are printed and swallowed rather than thrown.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageHandleUtil {
    /**
     * Reports the output path on success, or a failure with no details.
     */
    public interface ImageCompressStatusListener{
        void onSuccess(String path);
        void onFailure();
    }

    /**
     * 读取图片
     *
     * @param filePathStr
     * @return
     */
    public static Bitmap getRawBitmap(String filePathStr) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap tempBitmap = null;
        File orgFile = new File(filePathStr);
        FileInputStream is = null;
        try {
            is = new FileInputStream(orgFile);
            // The bitmap is decoded through the stream's file descriptor. A missing file, an I/O
            // error or an OutOfMemoryError leaves tempBitmap null, so callers get null rather than
            // an exception.
            tempBitmap = AHBitmapFactory.decodeFileDescriptor(is.getFD(), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after an OutOfMemoryError.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempBitmap;
    }


    /**
     * 根据角度旋转图片
     *
     * @param degree
     * @param rawBitmap
     * @return
     */
    public static Bitmap rotate(int degree, Bitmap rawBitmap) {
        // This returns null, not the input, when degree is 0 or the bitmap is null, so callers
        // must check for null. getRotateBitmap returns the input in the same cases.
        if (degree == 0 || rawBitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        // The rotation pivots on the bitmap's centre, for example (200, 150) for a 400x300 bitmap.
        m.setRotate(degree, rawBitmap.getWidth() / 2f, rawBitmap.getHeight() / 2f);
        Bitmap tempBitmap = rawBitmap;
        try {
            tempBitmap = AHBitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), m, true);
            // When a new bitmap is produced, the source is recycled, so the caller's reference to
            // rawBitmap must not be used afterwards.
            if (rawBitmap != null && rawBitmap != tempBitmap) {
                rawBitmap.recycle();
            }
            if (rawBitmap != tempBitmap) {
                rawBitmap.recycle();
                System.gc();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return tempBitmap;
    }

    /**
     * 根据文件路径，判断文件是否存在
     *
     * @param filePathStr
     * @return
     */
    public static boolean isFileExistByPath(String filePathStr) {
        if (TextUtils.isEmpty(filePathStr)) {
            return false;
        }
        File file = new File(filePathStr);
        return file.exists() && file.isFile();
    }

    /**
     * 旋转图片
     *
     * @param degree
     * @param bitmap
     * @return
     */
    public static Bitmap getRotateBitmap(int degree, Bitmap bitmap) {
        // A zero degree or a null bitmap is returned unchanged.
        if (0 == degree || null == bitmap) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            Bitmap tempBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Only a distinct result replaces the source, which is then recycled. On
            // OutOfMemoryError the original bitmap is returned.
            if (bitmap != tempBitmap) {
                bitmap.recycle();
                bitmap = tempBitmap;
                System.gc();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 回收Bitmap对象
     *
     * @param cachedBitmap
     */
    public static void cacheBitmap(Bitmap cachedBitmap) {
        // This frees the bitmap rather than storing it. Null or already-recycled bitmaps are
        // skipped, so calling it twice does nothing extra.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            System.gc();
        }
    }

    /**
     * 获取图片Orientation
     *
     * @param filePath
     * @return
     * @throws IOException
     */
    public static int checkBitmapOrientation(String filePath) throws IOException {
        int orientationDegree = 0;
        // The ExifInterface constructor throws IOException for an unreadable file, and that
        // exception passes to the caller.
        ExifInterface exifInterface = new ExifInterface(filePath);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotation values map to degrees; ORIENTATION_ROTATE_270 gives 270.
        // Mirrored or transposed orientations, a missing tag (read as ORIENTATION_NORMAL) and
        // unknown values all give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                orientationDegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                orientationDegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                orientationDegree = 270;
                break;
            default:
                break;
        }
        return orientationDegree;
    }
}
