package com.calbedor.camera.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rotates and saves captured pictures.
 */
public class CameraImageUtils {

    /**
     * The bitmap turned clockwise by degrees (taken modulo 360); the same bitmap for 0 and a new
     * one otherwise, the source being recycled.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        int normalized = ((degrees % 360) + 360) % 360;
        if (bitmap == null || normalized == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(normalized);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap as JPEG to filePath. Its width is scaled down to maxWidth when wider (and,
     * with useMinWidth, up to minWidth when narrower), keeping the aspect ratio; a positive
     * maxSizeKb lowers the JPEG quality step by step until the file fits.
     */
    public static boolean saveCache(Bitmap bitmap, String filePath, int maxWidth, int minWidth, int maxSizeKb, boolean useMinWidth) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        Bitmap target = bitmap;
        int width = bitmap.getWidth();
        int newWidth = width;
        if (maxWidth > 0 && width > maxWidth) {
            newWidth = maxWidth;
        } else if (useMinWidth && minWidth > 0 && width < minWidth) {
            newWidth = minWidth;
        }
        if (newWidth != width && width > 0) {
            int newHeight = Math.max(1, bitmap.getHeight() * newWidth / width);
            target = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        int quality = 95;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        target.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxSizeKb > 0 && out.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            target.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            out.writeTo(fos);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (target != bitmap) {
                target.recycle();
            }
        }
    }
}
