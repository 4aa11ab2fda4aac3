/*
 * Process-wide singleton that downloads music files into a fixed folder under external storage.
 * The folder is created when the instance is first built. download derives a local file name from
 * the URL and relays each HttpDownloader callback one-to-one to the caller's
 * MusicDownloadListener. stop halts the single shared downloader.
 */
package com.calbedor.video.bgm.download;

import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;

/**
 * 下载
 */

public class DownloadManager {

    private static DownloadManager mInstance;

    private HttpDownloader downloader;

    private String mDownloadDir;

    public interface MusicDownloadListener {
        void onProgress(String url, int progress, float totalSize, float downloadSpeed);

        void onSucceed(String url);

        void onFailed(String url, int errCode);
    }

    private DownloadManager() {
        downloader = new HttpDownloader();
        mDownloadDir = Environment.getExternalStorageDirectory() + "/autohome_littlevideo/";
        FileUtils.createDir(mDownloadDir);
    }

    /**
     * Double-checked locking: the first call builds the instance and the download directory, and
     * later calls return the same object.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public void download(String musicUrl, final MusicDownloadListener listener) {
        // A null or empty URL returns without any listener callback. The listener is used in every
        // callback without a null check, so it must be non-null.
        if (TextUtils.isEmpty(musicUrl)) {
            return;
        }
        final String filename = getDownloadPath(musicUrl);
        downloader.asyncDownload(musicUrl, filename, new HttpDownloader.HttpDownloaderListener() {

            @Override
            public void onProgress(String path, int progress, float totalSize, float downloadSpeed) {
                listener.onProgress(path, progress, totalSize, downloadSpeed);
            }

            @Override
            public void onSucceed(String path) {
                listener.onSucceed(path);
            }

            @Override
            public void onFailed(String path, int errCode) {
                listener.onFailed(path, errCode);
            }
        });
    }

    private String getDownloadPath(String musicUrl) {
        String name;
        int index = musicUrl.lastIndexOf("/");
        if (index != -1 && index != musicUrl.length() - 1) {
            name = musicUrl.substring(index + 1);
        } else {
            name = String.valueOf(System.currentTimeMillis());
        }

        String fullPath = mDownloadDir + name;
        return fullPath;
    }

    public void stop() {
        downloader.stop();
    }
}
