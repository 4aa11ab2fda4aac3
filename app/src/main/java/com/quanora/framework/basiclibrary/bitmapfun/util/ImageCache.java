package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.quanora.framework.basiclibrary.bitmapfun.entity.ImageWorkspace;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;
import com.quanora.framework.basiclibrary.http.util.BitmapUtils;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The memory and disk caches of the image fetcher. Images in memory belong to the workspaces
 * (pages) that show them and leave memory with the last of them.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;
    private static final long DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 20;

    DiskLruCache mDiskLruCache;
    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private final HashMap<ImageWorkspace, HashSet<String>> mWorkspaces = new HashMap<ImageWorkspace, HashSet<String>>();

    public ImageCache(ImageCacheParams params) {
        mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
        try {
            mDiskLruCache = DiskLruCache.open(params.diskCacheDir, params.diskCacheSize);
        } catch (IOException e) {
            PALog.w(TAG, "disk cache not opened: " + e);
        }
    }

    public void addBitmapToMemCache(LoadImage data, BitmapDrawable value) {
        if (data != null && value != null) {
            mMemoryCache.put(data.getCacheKey(), value);
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Stores the bitmap as the image's source entry (isSrc) or as the entry of its size.
     */
    public void addBitmapToStoregeCache(Bitmap bitmap, LoadImage data, boolean isSrc) {
        if (bitmap == null || mDiskLruCache == null) {
            return;
        }
        DiskLruCache.Editor editor = mDiskLruCache.edit(data, isSrc);
        if (editor == null) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(editor.getFile());
            try {
                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            long length = editor.getFile().length();
            editor.commit(length, length, bitmap.getWidth(), bitmap.getHeight());
        } catch (IOException e) {
            PALog.w(TAG, "bitmap not stored: " + e);
            abort(editor);
        }
    }

    /**
     * Stores a copy of the image file as the image's source entry (isSrc) or as the entry of its
     * size.
     */
    public void addBitmapToStoregeCache(File file, LoadImage data, boolean isSrc) {
        if (file == null || !file.isFile() || mDiskLruCache == null) {
            return;
        }
        DiskLruCache.Editor editor = mDiskLruCache.edit(data, isSrc);
        if (editor == null) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out = null;
            try {
                out = new FileOutputStream(editor.getFile());
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            int[] size = BitmapUtils.getBitmapSize(file.getPath());
            editor.commit(file.length(), file.length(), size[0], size[1]);
        } catch (IOException e) {
            PALog.w(TAG, "file not stored: " + e);
            abort(editor);
        }
    }

    private void abort(DiskLruCache.Editor editor) {
        try {
            editor.abort();
        } catch (IOException e) {
            PALog.w(TAG, "abort: " + e);
        }
    }

    /**
     * The image from its source entry (isSrc) or from the entry of its size, decoded to the
     * requested size when sampled; null when not cached.
     */
    public Bitmap getBitmapFromDiskCache(LoadImage data, boolean sampled, boolean isSrc) {
        if (mDiskLruCache == null) {
            return null;
        }
        DiskLruCache.Entry entry = mDiskLruCache.get(isSrc ? data.getSrcKey() : data.getCacheKey());
        return entry == null ? null : decode(entry, data, sampled);
    }

    /**
     * The image decoded to the requested size from the largest size of the same source that is
     * cached; null when none is.
     */
    public Bitmap getBitmapFromSimiarityCache(LoadImage data) {
        if (mDiskLruCache == null) {
            return null;
        }
        DiskLruCache.Entry entry = mDiskLruCache.findBySource(data.getSrcKey(), true);
        return entry == null ? null : decode(entry, data, true);
    }

    private Bitmap decode(DiskLruCache.Entry entry, LoadImage data, boolean sampled) {
        String path = entry.getCleanFile().getPath();
        Bitmap bitmap;
        if (sampled) {
            bitmap = BitmapUtils.getBitmap(path, data.getWidth(), data.getHeight(), null);
            bitmap = BitmapUtils.changeBitmapSize(data.getWidth(), data.getHeight(), bitmap);
        } else {
            bitmap = BitmapUtils.getBitmap(path, Integer.MAX_VALUE, Integer.MAX_VALUE, null);
        }
        if (bitmap != null && data.isCut() && bitmap.getWidth() != bitmap.getHeight()) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        return bitmap;
    }

    public DiskLruCache.Entry getCleanEntry(String key) {
        return mDiskLruCache == null ? null : mDiskLruCache.get(key);
    }

    public synchronized void startImageWorkspace(ImageWorkspace workspace) {
        if (workspace != null && !mWorkspaces.containsKey(workspace)) {
            mWorkspaces.put(workspace, new HashSet<String>());
        }
    }

    public synchronized void addImageToWorkspace(String key, ImageWorkspace workspace) {
        startImageWorkspace(workspace);
        if (workspace != null) {
            mWorkspaces.get(workspace).add(key);
        }
    }

    /**
     * Forgets the workspace; its images that no other workspace shows leave memory.
     */
    public synchronized void destoryImageWorksapce(ImageWorkspace workspace) {
        HashSet<String> keys = mWorkspaces.remove(workspace);
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            boolean shown = false;
            for (HashSet<String> other : mWorkspaces.values()) {
                shown |= other.contains(key);
            }
            if (!shown) {
                mMemoryCache.remove(key);
            }
        }
    }

    public static class ImageCacheParams {
        /** Size of the memory cache in KB. */
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        public long diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        public File diskCacheDir;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * The memory cache gets this share (0.01 to 0.8) of the largest heap the VM gives.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
