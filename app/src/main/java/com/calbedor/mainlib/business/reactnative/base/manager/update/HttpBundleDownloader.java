/*
 * Downloads one URL to a local path over HttpURLConnection and resumes a partial download where it
 * can. Bytes go to a sibling "<path>.temp" file, and "<path>.temp.cfg" records how many bytes are
 * known to be written. On the next call, the smaller of that record and the temp file's length
 * becomes the Range start. download blocks the caller's thread, reports through
 * DownloaderListenerWrapper and finally renames the temp file onto the target. stop() sets a
 * volatile flag that the read loop checks after each chunk, so another thread can call it during a
 * download.
 */
package com.calbedor.mainlib.business.reactnative.base.manager.update;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpBundleDownloader {

    private static final int WRITE_BUFFER_LENGTH = 4096;

    private static final String DOWNLOAD_CONFIG_FILE_SUFFIX = ".cfg";//创建临时配置文件后缀
    /**
     * Counts read calls, not bytes: with the 4096-byte buffer at most 10 × 4096 = 40960 bytes are
     * written between records, so an interrupted download falls back at most that far on resume.
     */
    private static final int CACHE_FREQ = 10;//每十次写一次临时文件
    public static final int ERROR_CODE_DISK_NOEXIST = 1;//磁盘不存在
    public static final int ERROR_CODE_DISK_NOSPACE = 2;//磁盘无空间
    public static final int ERROR_CODE_STOP_DOWNLOAD = 21;//停止下载
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 11;//网络不可用
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE = 12;//网络类型变化，WIFI->2G/3G/4G
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER = 13;//网络类型变化，2G/3G/4G-->其他

    /**
     * mFileUrl, mFilePath and mStop hold only the latest download call's values, so one instance
     * serves one download at a time.
     */
    private String mFileUrl;
    /**
     * Reset to false at the start of every download, so a stop() made before download begins has
     * no effect.
     */
    private volatile boolean mStop;
    private String mFilePath;

    /**
     * download's returned path is dropped here, so the caller only learns the result through the
     * listener.
     */
    public void asyncDownload(final String fileUrl, final String filePath, final HttpDownloaderListener httpDownloaderListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(fileUrl, filePath, httpDownloaderListener);
            }
        }).start();
    }


    /**
     * Returns the finished file's absolute path, or null when storage is missing, onLoad refuses,
     * or any step fails.
     */
    public String download(String fileUrl, String filePath, HttpDownloaderListener httpDownloaderListener) {


        LogUtils.d("HttpDownloader, fileUrl: " + fileUrl + "; filePath-->" + filePath);

        boolean isDownloadError = false;
        int errCode = -1;
        URL url = null;
        InputStream inputStream = null;
        RandomAccessFile tempFileOutputStream = null;
        File toFile = null;
        File tempFile = null;
        String tempPath = null;

        long lastCachedFileSize = 0;
        long downLoadFileSize = 0;
        long fileSize = 0;

        HttpURLConnection conn = null;

        DownloaderListenerWrapper downloaderListenerWrapper = new DownloaderListenerWrapper(httpDownloaderListener);

        this.mFileUrl = fileUrl;
        this.mFilePath = filePath;
        this.mStop = false;


        //SD卡是否存在
        if (!StorageUtils.isExternalStorageMounted()) {
            // This return comes before any file is touched, so neither the temp file nor its
            // record changes.
            downloaderListenerWrapper.onFailed(fileUrl, ERROR_CODE_DISK_NOEXIST);
            return null;
        }

        try {
            url = new URL(fileUrl);
            tempPath = filePath + ".temp";//设置临时文件
            toFile = new File(filePath);

            if (toFile.exists()) {
                LogUtils.d("download cancel, File is exist:" + filePath);
                // The target is deleted rather than reused so that the rename at the end can take
                // its place.
                toFile.delete();
            }

            LogUtils.d("download start :" + fileUrl + "; toFile-->" + filePath);

            conn = (HttpURLConnection) url.openConnection();
            // Identity encoding keeps getContentLength equal to the bytes the stream yields, which
            // the fileSize sum and later Range offsets rely on.
            conn.setRequestProperty("Accept-Encoding", "identity");

            tempFile = getTempDownloadFile(tempPath);
            tempFileOutputStream = new RandomAccessFile(tempFile, "rw");

            // The minimum works both ways: a temp file longer than its record is cut back to the
            // bytes known written, and a missing record (0) restarts from 0. For example, a
            // 50000-byte temp file with a record of 40960 resumes at 40960.
            lastCachedFileSize = safeGetLastLength(tempPath, tempFileOutputStream.length());
            tempFileOutputStream.setLength(lastCachedFileSize);


            // At offset 0 this sends "bytes=0-", which asks for the whole body.
            String rangeProperty = genRangeProperty(lastCachedFileSize);
            conn.setRequestProperty("Range", rangeProperty);

            tempFileOutputStream.seek(lastCachedFileSize);


            conn.setConnectTimeout(60000);
            conn.setReadTimeout(120000);

            conn.connect();

            // A server that ignores Range answers 200 instead of 206; appending that full body
            // after the kept bytes would duplicate data, so the test only matters when resuming.
            if (lastCachedFileSize > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The server sent the whole body, so the temp file is written from the start.
                tempFileOutputStream.setLength(0);
                tempFileOutputStream.seek(0);
                lastCachedFileSize = 0;
            }
            inputStream = conn.getInputStream();
            long contentLength = conn.getContentLength();
            // For example, resuming at 40960 with a Content-Length of 60000 gives fileSize 100000.
            // An unknown length keeps fileSize at -1, which turns off the end-of-file record and
            // the progress reports.
            fileSize = contentLength < 0 ? -1 : lastCachedFileSize + contentLength;


            byte[] buff = new byte[WRITE_BUFFER_LENGTH];
            int offset;
            int cacheFreq = 0;
            // A true answer returns null after the finally block closes the streams, without
            // onFailed or onSucceed and without deleting the record, so the temp and .cfg files
            // remain for a later resume.
            if (downloaderListenerWrapper.onLoad(fileSize)) {
                return null;
            }
            long start = System.currentTimeMillis();

            while ((offset = inputStream.read(buff)) != -1) {
                tempFileOutputStream.write(buff, 0, offset);

                downLoadFileSize += offset;

                cacheFreq++;
                //每隔CACHE_FREQ次写一次文件记录已经下载的大小
                if ((cacheFreq % CACHE_FREQ == 0) || ((fileSize > 0 && downLoadFileSize + lastCachedFileSize >= fileSize))) {
                    writeConfig(tempPath, downLoadFileSize + lastCachedFileSize);
                }
                //更新进度
                downloaderListenerWrapper.updateProgress(tempPath, fileSize, downLoadFileSize, lastCachedFileSize, start);

                // Checked after the chunk is written, so bytes already on disk stay consistent
                // with the last record.
                if (mStop)
                    throw new StopDownloadException();

            }

            // renameTo is called while the temp file is still open; a false result marks the
            // download failed.
            if (!tempFile.renameTo(toFile)) {
                isDownloadError = true;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            isDownloadError = true;
        } catch (IOException e) {
            e.printStackTrace();
            isDownloadError = true;
        } catch (StopDownloadException er) {
            // Only a stop gets a specific code; every other failure is reported with -1.
            errCode = ERROR_CODE_STOP_DOWNLOAD;
            isDownloadError = true;
        } finally {
            closeStream(inputStream);
            // A failed close of the temp file also fails the download. closeStream returns false
            // for null too, so a failure before the file was opened is marked here as well.
            if (!closeStream(tempFileOutputStream)) {
                isDownloadError = true;
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        if (toFile != null && !isDownloadError) {
            LogUtils.d("File: " + fileUrl + " download complete");
            // The size passed counts the bytes from this call plus the resumed offset.
            downloaderListenerWrapper.onSucceed(toFile.getAbsolutePath(), downLoadFileSize + lastCachedFileSize, fileSize);
            deteleConfig(tempPath);

        } else {
            LogUtils.e("File:" + fileUrl + " download failed");
            downloaderListenerWrapper.onFailed(fileUrl, errCode);
            // The record is deleted on failure too, so the next call starts from byte 0:
            // readConfig returns 0 and the minimum in safeGetLastLength becomes 0.
            deteleConfig(tempPath);
            return null;
        }

        return toFile.getAbsolutePath();
    }


    /**
     * Makes every callback a no-op when the listener is null and throttles progress reports. One
     * instance is made per download call, so lastProgress starts at 0 each time.
     */
    static class DownloaderListenerWrapper {

        private static final long KB = 1024;
        private static final long MB = KB * KB;
        private int lastProgress;
        private HttpDownloaderListener mHttpDownloaderListener;

        public DownloaderListenerWrapper(HttpDownloaderListener httpDownloaderListener) {
            this.mHttpDownloaderListener = httpDownloaderListener;
        }

        boolean onLoad(Long fileSize) {

            // With no listener, the download is never refused.
            return mHttpDownloaderListener != null && mHttpDownloaderListener.onLoad(fileSize.longValue());
        }

        private void updateProgress(String filename, long fileSize, long downLoadFileSize, long lastCachedFileSize, long start) {
            if (fileSize <= 0) {
                return;
            }
            // Progress includes resumed bytes: 40960 resumed plus 9040 new out of 100000 gives 50.
            // A report fires only when progress has risen by at least 5 since the last report, for
            // example 0→5 and then 5→10.
            int progress = (int) (((downLoadFileSize + lastCachedFileSize) * 100) / fileSize);
            //每变化5%显示一次
            if (5 <= progress - lastProgress) {
                lastProgress = progress;
                // Speed in KB/s uses only this call's bytes, since the resumed bytes took no time
                // here.
                float speed = ((float) downLoadFileSize / KB) / getDiffTime(start);

                LogUtils.v("[updateProgress]filename-->" + filename + "; fileSize-->" + fileSize + "; downLoadFileSize-->" + downLoadFileSize + "; progress-->" + progress + "; speed-->" + speed + "; time-->" + getDiffTime(start));

                if (mHttpDownloaderListener != null) {
                    mHttpDownloaderListener.onProgress(filename, progress, (float) fileSize / (float) MB, speed);
                }
            }

        }

        /**
         * 获取从开始到现在所经过的时间，单位为秒。
         */
        private float getDiffTime(long start) {
            // The 0.01 s floor keeps the speed division finite when the first report comes within
            // 10 ms of the start.
            float result = (float) (System.currentTimeMillis() - start) / (float) 1000;
            if (result < (float) 0.01) {
                result = (float) 0.01;
            }

            return result;
        }

        public void onFailed(String filename, int errCode) {
            if (mHttpDownloaderListener != null)
                mHttpDownloaderListener.onFailed(filename, errCode);
        }

        /**
         * filename is the target's absolute path; the final 100% report reads the size on disk in
         * MB and sends speed 0.
         */
        public void onSucceed(String filename, long fileSize, long allFileSize) {
            if (mHttpDownloaderListener != null) {

                // 下载完成一次发送一条100%进度
                mHttpDownloaderListener.onProgress(filename, 100, (float) FileUtils.getFileSizes(new File(filename)) / (float) MB, 0);
                mHttpDownloaderListener.onSucceed(filename, fileSize, allFileSize);
            }
        }
    }

    /**
     * Thrown only inside the read loop so that a stop leaves the try through its own catch with
     * ERROR_CODE_STOP_DOWNLOAD.
     */
    class StopDownloadException extends Exception {

    }

    public interface HttpDownloaderListener {


        /**
         * Called once with the expected total size, or -1, before any body byte is read; returning
         * true abandons the download.
         */
        boolean onLoad(long fileSize);

        /**
         * 各缓存阶段的加载进度
         *
         * @param filename 文件名
         * @param progress 百分比
         * @param fileSize 文件大小
         * @param speed    速度
         */
        void onProgress(String filename, int progress, float fileSize, float speed);

        /**
         * 成功下载文件完成
         *
         * @param filename 文件名
         * @param fileSize 下载好的文件大小
         */
        void onSucceed(String filename, long fileSize, long allFileSize);

        /**
         * 下载文件失败
         *
         * @param filename 文件名
         * @param errCode  错误码
         */
        void onFailed(String filename, int errCode);
    }


    public void stop() {
        mStop = true;
    }


    private void sleep(long microSecond) {
        try {
            Thread.sleep(microSecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用于临时下载的文件
     *
     * @param toFilePath 存储的路径
     * @return 返回临时文件
     * @throws IOException
     */
    private File getTempDownloadFile(String toFilePath) throws IOException {
        File f = new File(toFilePath);

        if (!f.exists()) {
            f.createNewFile();
        } else {
            LogUtils.v("getTempDownloadFile, Exists-->" + toFilePath);
        }

        return f;
    }

    /**
     * Builds an open-ended range from the offset; for example, 40960 gives "bytes=40960-".
     */
    private String genRangeProperty(long lastLength) {
        LogUtils.i("safeGetLastLength-->" + lastLength);
        return "bytes=" + lastLength + "-";
    }

    private long safeGetLastLength(String toFilePath, long realLength) {

        return Math.min(realLength, readConfig(toFilePath));
    }

    /**
     * 读取上次下载记录，临时文件下载记录优先级最高
     *
     * @param toFilePath 文件下载名
     * @return 返回已下载文件长度
     */
    private long readConfig(String toFilePath) {
        FileInputStream fis = null;
        long lastLength = 0;
        File configFile = new File(getDownloadConfigFile(toFilePath));

        if (configFile == null || !configFile.exists())
            return lastLength;

        try {
            // 32 bytes exceed the 19 digits of any non-negative long, so one read takes the whole
            // record. A missing file yields 0, and 0 is also the fallback passed to the parser.
            byte[] buff = new byte[32];
            fis = new FileInputStream(configFile);
            int readCnt = fis.read(buff);
            if (readCnt > 0) {
                String str = new String(buff, 0, readCnt);
                lastLength = StringUtils.getLong(str, 0L);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(fis);
        }
        return lastLength;
    }

    /**
     * 写入下载长度到配置文件，临时文件优先级最高
     *
     * @param toFilePath 文件名
     * @param length     文件长度
     * @return true 写入成功，false失败
     */
    private boolean writeConfig(String toFilePath, long length) {
        FileOutputStream fos = null;

        boolean successFlag = false;
        String content = StringUtils.Long2Str(length);
        try {
            // Opening without append replaces the previous record each time.
            fos = new FileOutputStream(getDownloadConfigFile(toFilePath));
            fos.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            successFlag = closeStream(fos);
        }

        return successFlag;
    }

    /**
     * 下载成功后，删除配置文件
     *
     * @param toFilePath 文件名
     */
    private void deteleConfig(String toFilePath) {
        FileUtils.deleteFile(getDownloadConfigFile(toFilePath));
    }

    /**
     * 通过文件的下载目的目录，转化为对应的配置文件名
     *
     * @param toFilePath 文件名
     */
    private String getDownloadConfigFile(String toFilePath) {
        // Called with the temp path, so the record for "/x/a" is "/x/a.temp.cfg".
        return toFilePath + DOWNLOAD_CONFIG_FILE_SUFFIX;
    }

    /**
     * 关闭stream
     *
     * @param c 需要关闭的对象
     * @return true 成功
     */
    private boolean closeStream(Closeable c) {
        // Returns false both for null and for a close that throws.
        boolean successFlag = false;
        if (c != null)
            try {
                c.close();
                successFlag = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        return successFlag;

    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
