/*
 * Downloads listed videos in the background into a cache folder keyed by the MD5 of each URL, and
 * answers whether and where a cached copy exists. init must run first to choose the folder: the
 * external cache if available, else the internal files dir. addPreloadVideo collects distinct
 * URLs, and startPreloadVideo submits one PreloadTask per URL to the shared IO executor. Each task
 * reads the folder back through the singleton, writes to a .tmp file and renames it to the bare
 * hash when the stream ends, which is the name isPreVideoUrl and getPreloadVideoPath look up.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.preload;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.util.MD5Utils;
import com.calbedor.business.videopreload.utils.LogUtils;
import com.calbedor.business.videopreload.utils.StorageUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.mainlib.common.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 视频预加载类
 */
public class VideoPreloadManager {

    private static VideoPreloadManager instance = null;

    /**
     * Null until init runs; when set it ends with a separator.
     */
    private String cachePath;

    private List<String> preloadVideoUrls = new ArrayList<>();

    public static final String TAG = VideoPreloadManager.class.getSimpleName();

    public static VideoPreloadManager instance() {
        if (instance == null) {
            synchronized (VideoPreloadManager.class) {
                if (instance == null) {
                    instance = new VideoPreloadManager();
                }
            }
        }

        return instance;
    }

    public VideoPreloadManager() {
    }

    public void init(@NonNull Context context) {
        if (context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir() + File.separator + "tempCache" + File.separator;
        } else {
            cachePath = context.getFilesDir().getAbsolutePath() + File.separator + "tempCache" + File.separator;
        }
    }

    public void addPreloadVideo(@NonNull String videoUrl) {
        if(TextUtils.isEmpty(videoUrl)){
            return;
        }

        // Linear contains keeps the list free of duplicates; nothing here removes entries, so each
        // startPreloadVideo call resubmits every URL added so far.
        if(!preloadVideoUrls.contains(videoUrl)){
            preloadVideoUrls.add(videoUrl);
        }
    }

    public void startPreloadVideo() {
        for(String url : preloadVideoUrls){
            AHPlatformIOExecutor.getInstance().execute(new PreloadTask(url));
        }
    }

    public static class PreloadTask implements Runnable {
        private static final int WRITE_BUFFER_LENGTH = 1024 * 512;
        /**
         * Set by cancel only while mIsExecuted is true, checked before each read, and cleared
         * after run returns.
         */
        private volatile boolean mIsCanceled;
        private volatile boolean mIsExecuted;
        public String mRawUrl;

        public PreloadTask(String rawUrl) {
            mRawUrl = rawUrl;
        }

        @Override
        public void run() {
            if (!mIsCanceled) {
                start();
            }
            // Both flags are reset here, so a cancel arriving after the download ended does not
            // block a later run of the same task.
            mIsExecuted = false;
            mIsCanceled = false;
        }

        /**
         * Sets the flag only while a download is marked executing; the download loop stops when
         * it sees the flag.
         */
        public void cancel() {
            if (mIsExecuted) {
                this.mIsCanceled = true;
            }
        }

        private void start() {
            String cachePath = VideoPreloadManager.instance().getCachePath();
            // Only an external cache path needs mounted storage; the internal fallback does not.
            if(!StorageUtils.isExternalStorageMounted() && (cachePath == null
                    || cachePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()))){   //没有挂载存储,直接退出
                return;
            }

            HttpURLConnection connection = null;
            File cacheFile = null;
            RandomAccessFile raf = null;
            InputStream inputStream = null;

            try {
                mIsExecuted = true;

                // Same MD5 naming as isPreVideoUrl and getPreloadVideoPath, so those lookups find
                // this file once it is complete.
                String key = MD5Utils.md5(mRawUrl);
                File doneFile = new File(cachePath, key);
                // The download goes to a separate file and takes the final name only when complete.
                cacheFile = getTempDownloadFile(cachePath, key + ".tmp");

                // Over 1024 bytes counts as downloaded. Anything smaller is fetched again,
                // writing from offset 0.
                if (doneFile.length() > 1024) {
                    LogUtil.i(TAG,"已下载过，忽略");
                    mIsExecuted = false;
                    return;
                }

                raf = new RandomAccessFile(cacheFile, "rw");
                // Truncates a leftover .tmp from an earlier interrupted run, since
                // getTempDownloadFile reuses an existing file.
                raf.setLength(0);

                URL url = new URL(mRawUrl);

                connection = (HttpURLConnection) url.openConnection();

                // Asks for the uncompressed body so the bytes written are the file itself rather
                // than a gzip stream.
                connection.setRequestProperty("Accept-Encoding", "identity");

                // 60 s to connect and 120 s between reads; a timeout throws and lands in the catch
                // that deletes the partial file.
                connection.setConnectTimeout(1000 * 60);
                connection.setReadTimeout(1000 * 120);
                connection.connect();

                inputStream = new BufferedInputStream(connection.getInputStream());

                int bytesRead = -1;
                byte[] buffer = new byte[WRITE_BUFFER_LENGTH];
                // 从-1开始累计，未读到任何数据时保持-1
                long total = -1;

                LogUtil.i(TAG,"开始预加载.......");

                // Cancellation is checked only between reads, so a cancel takes effect after the
                // current read of up to 524288 bytes finishes.
                while (!mIsCanceled && (bytesRead = inputStream.read(buffer)) != -1) {
                    raf.write(buffer, 0, bytesRead);
                    total += bytesRead;
                }

                // total ends at bytes minus one, so a 2048-byte body leaves 2047 and even a
                // one-byte body leaves 0; only an empty body keeps -1.
                if (total == -1 || mIsCanceled){
                    LogUtil.e(TAG,"预加载失败：" + mRawUrl);
                    //如果读取-1就没必要留着空文件了
                    cacheFile.delete();
                } else {
                    // The file is closed before renaming so every byte is flushed; the close in
                    // finally then repeats on an already closed file.
                    raf.close();
                    cacheFile.renameTo(doneFile);
                }

            } catch (Exception e) {
                // The partial file is removed so a later run fetches it again.
                LogUtil.e(TAG,"异常结束预加载：" + mRawUrl);
                if (cacheFile != null) {
                    cacheFile.delete();
                }
            } finally {
                if (connection != null){
                    connection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                    }
                }
                mIsExecuted = false;
            }
            // Logged after a normal end, a failed or cancelled download and an exception alike;
            // the early returns above skip it.
            LogUtil.i(TAG,"预加载完成");
        }
        @NotNull
        private File getTempDownloadFile(String cachePath, String key) throws IOException {
            // Creates the cache folder and the temp file if missing, and reuses an existing temp
            // file as is; the caller truncates it.
            File folder = new File(cachePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File tempFile = new File(cachePath, key);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            } else {
                LogUtils.v(TAG, "getTempDownloadFile, Exists --> " + key);
            }
            return tempFile;
        }

    }

    /**
     * 是否有预加载过的视频
     */

    public boolean isPreVideoUrl(String videoUrl) {
        // Only existence is checked, so a finished file of any size counts, while an in-progress
        // .tmp never does because its name differs.
        if (videoUrl == null) {
            return false;
        }

        File cacheFile = new File(cachePath,MD5Utils.md5(videoUrl) );
        return cacheFile.exists();
    }

    /**
     * 获取预加载的视频的缓存地址
     */
    public String getPreloadVideoPath(@NonNull String videoUrl) {
        // Three outcomes: null for an empty URL, the absolute path when the hashed file exists,
        // and an empty string otherwise.
        if(TextUtils.isEmpty(videoUrl)){
            return null;
        }

        File cacheFile = new File(cachePath,MD5Utils.md5(videoUrl) );
        if(cacheFile.exists()){
            return cacheFile.getAbsolutePath();
        }
        return "";
    }

    public String getCachePath() {
        return cachePath;
    }
}
