/*
 * Two-level bitmap cache: an in-memory LruCache keyed by path or URL, backed by JPEG files in the
 * thumbnail directory that are named from that key. getCacheBitmap checks memory first, then
 * decodes a non-empty disk file and promotes it into memory. savaBitmap only writes to disk.
 */
package com.calbedor.common.player.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.calbedor.mainlib.utils.DiskUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCacheUtils {
    private static ImageCacheUtils instance;
    private LruCache<String, Bitmap> mMemoryCache;

    public static ImageCacheUtils getInstance() {
        if (instance == null) {
            instance = new ImageCacheUtils();
        }
        return instance;
    }

    private ImageCacheUtils() {
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is one eighth of the heap limit in bytes, e.g. a 256 MB maximum gives a 32 MB
        // cache.
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed in bytes so that the budget above holds. A 1000x500
                // ARGB_8888 bitmap has 4000 row bytes and weighs 2,000,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is never replaced, and null bitmaps are never stored.
        if (getBitmapFromMemoryCache(key) == null) {
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    public Bitmap getCacheBitmap(String path) {
        Bitmap bitmap = getBitmapFromMemoryCache(path);
        if (bitmap != null) {
            return bitmap;
        }

        // Both checks run the key through subFileName, so path here is the original key rather
        // than a file path. An empty file is skipped instead of being decoded.
        if (isFileExists(path) && getFileSize(path) != 0) {
            bitmap = getBitmap(path);
            addBitmapToMemoryCache(path, bitmap);
        }

        return bitmap;
    }

    public void savaBitmap(String imageurl, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String path = DiskUtil.SaveDir.getSDCARDThumbnail() + File.separator + subFileName(imageurl);

        File file = new File(path);
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            // Saved as quality-100 JPEG, a format that keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            if (null != fos) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap(String imageurl) {
        String path = DiskUtil.SaveDir.getSDCARDThumbnail() + File.separator + subFileName(imageurl);
        return BitmapFactory.decodeFile(path);
    }

    public boolean isFileExists(String imageurl) {
        String path = DiskUtil.SaveDir.getSDCARDThumbnail() + File.separator + subFileName(imageurl);
        File file = new File(path);
        return file.exists();
    }

    public long getFileSize(String path) {
        path = DiskUtil.SaveDir.getSDCARDThumbnail() + File.separator + subFileName(path);
        File file = new File(path);
        return file.length();
    }

    public String subFileName(String filename) {
        // Drops every character other than letters, digits and underscore, e.g. a.b/c.jpg becomes
        // abcjpg.
        return filename.replaceAll("[^\\w]", "");
    }
}
