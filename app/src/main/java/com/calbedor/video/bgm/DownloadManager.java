/*
 * Downloads a music file from a URL into one fixed folder on external storage and forwards the
 * downloader's progress, success and failure callbacks to a caller's listener. A single lazily
 * created instance owns the HttpDownloader and the folder path, so download and stop work on the
 * same downloader.
 */
package com.calbedor.video.bgm;

import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;

/**
 * @Description 音樂下載
 */
public class DownloadManager {
    private HttpDownloader downloader;
    private static DownloadManager mInstance;
    private String mDownloadDir;


    public interface MusicDownloadListener {
        void onSucceed(String target);

        void onFailed(String target, int errCode);

        void onProgress(String target, int progress, float total, float complete);
    }


    private DownloadManager() {
        downloader = new HttpDownloader();
        mDownloadDir = Environment.getExternalStorageDirectory() + "/autohome_littlevideo/";
        FileUtils.createDir(mDownloadDir);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * constructing an instance.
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

    /**
     * A null or empty url is ignored and the listener is never called. The text after the last
     * slash becomes the file name, so .../song.mp3 saves as song.mp3 in the folder; a url with no
     * slash or a trailing slash gets the current time in milliseconds instead.
     */
    public void download(String url, final MusicDownloadListener listener) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            String fileName;
            if (index == -1 || index == url.length() - 1) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
            else{
                fileName = url.substring( index + 1 );
            }
            final String targetFilePath = mDownloadDir + fileName;
            downloader.asyncDownload(url, targetFilePath, new HttpDownloader.HttpDownloaderListener() {
                @Override
                public void onProgress(String target, int percent, float total, float complete) {
                    listener.onProgress(target, percent, total, complete);
                }

                @Override
                public void onSucceed(String target) {
                    listener.onSucceed(target);
                }

                @Override
                public void onFailed(String target, int errCode) {
                    listener.onFailed(target, errCode);
                }
            });
        }
    }

    public void stop() {
        downloader.stop();
    }


}
