package com.miravex.autohome.common.util;

import android.text.TextUtils;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

/**
 * The downloaded advert GIFs, one file a URL (named by the URL's MD5) in the app's cache folder.
 */
public class GifDiskCache {

    private static GifDiskCache sInstance;

    private final File mDir;

    private GifDiskCache(File dir) {
        mDir = dir;
    }

    public static synchronized GifDiskCache openCache() {
        if (sInstance == null) {
            sInstance = new GifDiskCache(new File(AHBaseApplication.getContext().getCacheDir(), "gif"));
        }
        return sInstance;
    }

    /**
     * The file of url when it has been downloaded, else "".
     */
    public String containsKey(String url) {
        File file = fileOf(url);
        return file != null && file.length() > 0 ? file.getAbsolutePath() : "";
    }

    /**
     * The file to download url to, its folder made; "" when there is none.
     */
    public String createFilePath(String url) {
        File file = fileOf(url);
        if (file == null || (!mDir.exists() && !mDir.mkdirs())) {
            return "";
        }
        return file.getAbsolutePath();
    }

    private File fileOf(String url) {
        return TextUtils.isEmpty(url) ? null : new File(mDir, StringUtil.md5s(url) + ".gif");
    }
}
