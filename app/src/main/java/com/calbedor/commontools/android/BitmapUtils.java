package com.calbedor.commontools.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;

import java.io.File;

/**
 * 按目标尺寸解码图片
 */
public class BitmapUtils {

    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return AHBitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmap(File file, int reqWidth, int reqHeight) {
        return file == null ? null : getBitmap(file.getAbsolutePath(), reqWidth, reqHeight);
    }

    public static Bitmap getBitmap(Resources res, int id) {
        return AHBitmapFactory.decodeResource(res, id);
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
