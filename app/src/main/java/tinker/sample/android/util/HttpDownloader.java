/*
 * Downloads a URL to a local file on the calling thread or on a new thread, resuming interrupted
 * transfers. Bytes go first into a ".temp" file whose written offset is checkpointed in a
 * ".temp.cfg" file; the next attempt sends an HTTP Range from that offset and renames the temp
 * file to the target once the body is read. Progress, success and failure reach the caller through
 * DownloaderListenerWrapper, and failures are also passed to HttpManager's monitor. The "smart"
 * variants wrap download with a listener that waits, reads the network type and, after a switch
 * away from a mobile network, starts another attempt. mFileUrl, mFilePath and mStop are instance
 * state overwritten by each download call, and stop() works by setting mStop.
 */
package tinker.sample.android.util;

import com.calbedor.commontools.java.StringUtils;

import com.calbedor.commontools.android.StorageUtils;

import com.calbedor.commontools.android.NetUtils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Http网络连接的处理类
 * <p>
 * The file is first downloaded to "filePath.temp"; the number of bytes already written
 * is kept in "filePath.temp.cfg" so an interrupted download can resume with a Range request.
 */
public class HttpDownloader {

    /**
     * Positive codes describe the environment (disk, network, stop), while negative codes record
     * which exception ended download; -1 is the untouched initial value.
     */
    public static final int ERROR_CODE_DISK_NOEXIST = 1;
    public static final int ERROR_CODE_DISK_NOSPACE = 2;
    public static final int ERROR_CODE_MalformedURLException = -2;
    public static final int ERROR_CODE_FileNotFoundException = -3;
    public static final int ERROR_CODE_IllegalMonitorStateException = -4;
    public static final int ERROR_CODE_IOException = -100;

    /**
     * These network codes are produced only by the listener in smartDownloadInternal, never by
     * download itself.
     */
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 11;
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE = 12;
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER = 13;

    /**
     * Reported when stop() was called while the read loop was running.
     */
    public static final int ERROR_CODE_STOP_DOWNLOAD = 21;

    private static final String DOWNLOAD_CONFIG_FILE_SUFFIX = ".cfg";
    /**
     * The offset checkpoint is written every 10 reads, so a crash can lose up to 10 reads of
     * progress, which the next attempt downloads again.
     */
    private static final int CACHE_FREQ = 10;
    /**
     * Size of the read buffer; one read can return fewer bytes than this.
     */
    private static final int WRITE_BUFFER_LENGTH = 4 * 1024;

    private String mFileUrl;
    private String mFilePath;
    /**
     * Volatile so that a stop() call from another thread is seen by the download loop; download
     * resets it to false when it starts.
     */
    private volatile boolean mStop;

    /**
     * Created lazily by getHttpMonitorParams unless a caller supplies one through
     * setHttpMonitorParams.
     */
    private HttpManager.HttpMonitorParams mHttpMonitorParams;

    /**
     * async download logic, retried according to network changes
     *
     * @param fileUrl  网络路径
     * @param filePath 存储本地的文件路径
     */
    public void asyncSmartDownload(final Context context, final String fileUrl, final String filePath,
                                   final HttpDownloaderListener listener) {
        // Passing null headers makes download send only its default Accept-Encoding header.
        asyncSmartDownload(context, fileUrl, filePath, null, listener);
    }
    public void asyncSmartDownload(final Context context, final String fileUrl, final String filePath,
                                   final Map<String, String> headers, final HttpDownloaderListener httpDownloaderListener) {
        // Each call starts its own thread; the listener is called on that thread, not the
        // caller's.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The network type at the very first attempt; it is passed unchanged through every
                // retry so the checks below compare against where the download began.
                String netType = NetUtils.getNetworkType(context);
                smartDownloadInternal(context, netType, fileUrl, filePath, headers, httpDownloaderListener);
            }
        }).start();
    }

    /**
     * 流程控制 ， 当下载失败的时候 ， 根据网络状态 ， 再重新下载
     *
     * @param netType             开始下载的网络类型
     */
    private void smartDownloadInternal(final Context context, final String netType, final String fileUrl, final String filePath,
                                       final Map<String, String> headers, final HttpDownloaderListener httpDownloaderListener) {
        // Read again on every attempt, including retries, so the mobile-to-other check compares
        // with the network this attempt started on.
        final String startNetType = NetUtils.getNetworkType(context);
        LogUtil.i("HttpDownloader, smartDownloadInternal, netType-->" + netType + "; startNetType of this time -->"
                + startNetType);

        // download runs synchronously here, so a retry from onFailed runs on the same thread,
        // nested inside the previous attempt's call.
        download(fileUrl, filePath, headers, new HttpDownloaderListener() {

            @Override
            public void onProgress(String filePath, int percent, float sizeMB, float speedkbps) {
                if (null != httpDownloaderListener) {
                    httpDownloaderListener.onProgress(filePath, percent, sizeMB, speedkbps);
                }
            }

            @Override
            public void onSucceed(String filePath) {
                if (null != httpDownloaderListener) {
                    httpDownloaderListener.onSucceed(filePath);
                }
            }

            @Override
            public void onFailed(String failedPath, int errCode) {

                // Only error code -1 and the IOException code go through the network checks below;
                // every other code is passed straight to the caller. In download, -1 is the initial
                // httpErrCode and is reported only when no catch block replaced it, for example when
                // closing the temp file fails after an otherwise clean read.
                if (-1 != errCode && ERROR_CODE_IOException != errCode) {
                    if (null != httpDownloaderListener) {
                        httpDownloaderListener.onFailed(failedPath, errCode);
                    }
                    return;
                }

                // Waits 5 seconds before reading the network state so a network switch in progress
                // has time to settle.
                sleep(5 * 1000);

                LogUtil.v("HttpDownloader, sleep 5s; CurrentNet-->" + NetUtils.getNetworkType(context) + "; isMobileNet-->"
                        + NetUtils.isMobileNet(context));

                // The checks run in order and the first match wins: a move from WIFI to mobile is
                // reported before the mobile-to-other or no-network cases are checked.
                if ("NETWORK_TYPE_WIFI".equals(netType) && NetUtils.isMobileNet(context)) {// WIFI ---> MOBILE
                    errCode = HttpDownloader.ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE;
                    LogUtil.i("HttpDownloader, smartDownloadInternal() WIFI2MOBILE");
                } else if (isMobileNet(netType) && !startNetType.equals(NetUtils.getNetworkType(context))) {// MOBILE ---> OTHER
                    errCode = HttpDownloader.ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER;
                    LogUtil.i("HttpDownloader, smartDownloadInternal() MOBILE2OTHER");
                } else if (!NetUtils.isNetAvailable(context)) {
                    // If none of the three checks match, errCode keeps its original value of -1 or
                    // ERROR_CODE_IOException and is reported unchanged.
                    errCode = HttpDownloader.ERROR_CODE_NETWORK_NOT_AVAILABLE;
                }

                LogUtil.v("HttpDownloader, smartDownloadInternal(), Handle errCode-->" + errCode);
                switch (errCode) {
                    case HttpDownloader.ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER:// MOBILE切换到其它网络，继续下载;
                        // The only retry path; the retry resumes from the .cfg offset rather than
                        // from zero.
                        smartDownloadInternal(context, netType, fileUrl, filePath, headers, httpDownloaderListener);
                        break;
                    default:
                        if (null != httpDownloaderListener) {
                            httpDownloaderListener.onFailed(failedPath, errCode);
                        }
                }
            }

            // Counts only the 4G, 3G and 2G type strings as mobile; any other string, such as
            // WIFI, returns false.
            private boolean isMobileNet(String networkType) {
                if ("NETWORK_TYPE_4G".equals(networkType) || "NETWORK_TYPE_3G".equals(networkType)
                        || "NETWORK_TYPE_2G".equals(networkType)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * async donwload logic
     *
     * @param fileUrl  网络路径
     * @param filePath 存储本地的文件路径
     */
    public void asyncDownload(final String fileUrl, final String filePath, final HttpDownloaderListener listener) {
        // No network checks or retries here, unlike asyncSmartDownload; failures go straight to
        // the listener.
        asyncDownload(fileUrl, filePath, null, listener);
    }
    public void asyncDownload(final String fileUrl, final String filePath,
                              final Map<String, String> headers, final HttpDownloaderListener httpDownloaderListener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                download(fileUrl, filePath, headers, httpDownloaderListener);
            }
        }).start();
    }

    /**
     * synchronous download logic
     *
     * @param fileUrl  网络路径
     * @param filePath 存储本地的文件路径
     * @return the absolute path of the downloaded file, or null on failure
     */
    public String download(String fileUrl, String filePath, final HttpDownloaderListener httpDownloaderListener) {
        // Blocks until the transfer ends; callers should not use it on a thread that must stay
        // responsive.
        return download(fileUrl, filePath, null, httpDownloaderListener);
    }

    public String download(String fileUrl, String filePath,
                           Map<String, String> headers, final HttpDownloaderListener httpDownloaderListener) {
        LogUtil.d("HttpDownloader, fileUrl: " + fileUrl + "; filePath-->" + filePath);
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection httpURLConnection = null;
        File toFile = null;
        boolean hasError = false;
        String errMessage = "";
        // Stays -1 if no catch block runs, which happens when the only failure is closing the temp
        // file.
        int httpErrCode = -1;
        String tempFileName = null;
        String tempFilePath = null;

        // A new wrapper is created per call, so the progress throttling starts at zero for every
        // attempt.
        DownloaderListenerWrapper mDownloaderListenerWrapper = new DownloaderListenerWrapper(httpDownloaderListener);
        mFileUrl = fileUrl;
        mFilePath = filePath;
        mStop = false;

         // Checked before any network work: a path under the SD card root fails at once with
         // ERROR_CODE_DISK_NOEXIST when external storage is not mounted.
         if (isExternalStoragePath(filePath) && !StorageUtils.isExternalStorageMounted()) {
             mDownloaderListenerWrapper.onFailed(mFileUrl, ERROR_CODE_DISK_NOEXIST);
             httpMonitor(mFileUrl, mFilePath,
                 "ERROR_CODE_DISK_NOEXIST; isExternalStorageMounted:" + StorageUtils.isExternalStorageMounted(),
                 ERROR_CODE_DISK_NOEXIST);
             return null;
         }

        try {
            URL url = new URL(fileUrl);
            // tempFileName and tempFilePath hold the same value; the config file is derived from
            // it by adding ".cfg".
            tempFileName = filePath + ".temp";
            tempFilePath = tempFileName;

            toFile = new File(filePath);
            // An existing target file is treated as already downloaded; no request is made.
            if (!toFile.exists()) {
                LogUtil.d("HttpDownloader, download start :" + fileUrl + "; toFile-->" + filePath);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Custom headers replace the default entirely; without them the code asks for an
                // uncompressed body so Content-Length counts the bytes actually written to disk.
                if (headers != null) {
                    for (Iterator<String> it = headers.keySet().iterator(); it.hasNext(); ) {
                        String key = it.next();
                        httpURLConnection.setRequestProperty(key, headers.get(key));
                    }
                } else {
                    httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
                }

                // Opened in "rw" mode, so an existing temp file keeps its bytes; its length limits
                // how far the saved offset may be trusted.
                randomAccessFile = new RandomAccessFile(getTempDownloadFile(tempFileName), "rw");

                // Example: .cfg says 50000 but the temp file holds 40960 bytes, so resuming starts
                // at 40960; with no .cfg the offset is 0 and the Range is "bytes=0-".
                long lastLength = safeGetLastLength(tempFileName, randomAccessFile.length());
                String property = genRangeProperty(lastLength);
                httpURLConnection.setRequestProperty("Range", property);
                randomAccessFile.seek(lastLength);

                httpURLConnection.setConnectTimeout(60 * 1000);
                httpURLConnection.setReadTimeout(120 * 1000);
                httpURLConnection.connect();
                // An HTTP 200 reply to a Range request means the server sent the whole body, so
                // the temp file is truncated; setLength(0) also moves the file pointer set by seek
                // back to 0.
                if (lastLength > 0 && httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    lastLength = 0;
                    randomAccessFile.setLength(0);
                }

                inputStream = httpURLConnection.getInputStream();

                // Content-Length of a ranged reply counts only the remaining bytes, so the resume
                // offset is added. Example: offset 1000 and a reply of 2000 bytes give total 3000.
                long total = lastLength + httpURLConnection.getContentLength();
                byte[] buffer = new byte[WRITE_BUFFER_LENGTH];
                long startLoadTime = System.currentTimeMillis();
                int size;
                long downLoadFileSize = 0;
                int downloadCount = 0;
                while ((size = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, size);
                    downLoadFileSize += size;

                    downloadCount++;

                    // The value written is the absolute offset in the temp file, not the bytes
                    // read in this attempt; the final read always writes it so a complete file is
                    // recorded.
                    if (downloadCount % CACHE_FREQ == 0 || (lastLength + downLoadFileSize) >= total) {
                        writeConfig(tempFilePath, downLoadFileSize + lastLength);
                    }

                    mDownloaderListenerWrapper
                        .updateProgress(tempFilePath, total, downLoadFileSize, lastLength, startLoadTime);

                    // Checked after the chunk is written and reported, so the bytes already read
                    // stay in the temp file and a later call can resume from the last checkpoint.
                    if (mStop) {
                        throw new StopDownloadException();
                    }
                }

                // Reached only after the stream ends; the temp file becomes the target under its
                // final name.
                File targetFile = new File(filePath);
                File tmpFile = new File(tempFileName);
                tmpFile.renameTo(targetFile);
            } else {
                // The finally block still runs before this return, but the return value is already
                // fixed, so the finally block cannot turn this into a failure.
                hasError = false;
                LogUtil.d("HttpDownloader, download cancel, File is exist:" + filePath);
                mDownloaderListenerWrapper.onSucceed(toFile.getAbsolutePath());
                return toFile.getAbsolutePath();
            }
        } catch (MalformedURLException e) {
            hasError = true;
            e.printStackTrace();
            httpErrCode = ERROR_CODE_MalformedURLException;
            errMessage = genErrorMessage(e);
        } catch (FileNotFoundException e) {
            hasError = true;
            e.printStackTrace();
            httpErrCode = ERROR_CODE_FileNotFoundException;
            errMessage = genErrorMessage(e);
        } catch (IllegalMonitorStateException e) {
            hasError = true;
            e.printStackTrace();
            httpErrCode = ERROR_CODE_IllegalMonitorStateException;
            errMessage = genErrorMessage(e);
        } catch (IOException e) {
            hasError = true;
            e.printStackTrace();
            httpErrCode = ERROR_CODE_IOException;
            errMessage = genErrorMessage(e);
        } catch (StopDownloadException e) {
            hasError = true;
            httpErrCode = ERROR_CODE_STOP_DOWNLOAD;
            errMessage = genErrorMessage(e);
        } finally {
            // Closing the temp file decides success: closeStream returns false when the file was
            // never opened or close threw, and either case marks the download as failed.
            closeStream(inputStream);
            if (!closeStream(randomAccessFile)) {
                if (StringUtils.isEmptyOrBlankSpace(errMessage)) {
                    errMessage = "closeStreamFailed!";
                }
                hasError = true;
            }
            if (null != httpURLConnection) {
                httpURLConnection.disconnect();
            }
        }

        // Success needs both a target path and no error from the catches or the close; the .cfg
        // checkpoint is removed only on this path.
        if ((null != toFile) && !hasError) {
            LogUtil.d("HttpDownloader, File: " + mFileUrl + " download complete");
            mDownloaderListenerWrapper.onSucceed(toFile.getAbsolutePath());
            deteleConfig(tempFilePath);
            return toFile.getAbsolutePath();
        } else {
            LogUtil.e("HttpDownloader, File:" + fileUrl + " download failed; errMessage" + errMessage);
            // The URL, not the local path, is passed as the first argument of onFailed here.
            mDownloaderListenerWrapper.onFailed(fileUrl, httpErrCode);
            httpMonitor(fileUrl, filePath, errMessage, httpErrCode);
            return null;
        }
    }

    /**
     * Any Throwable from the monitor is caught, so monitoring never changes the result of
     * download.
     */
    private void httpMonitor(String url, String path, String message, int errCode) {
        try {
            getHttpMonitorParams().setErrorMessage(message);
            HttpManager.getHttpDownloaderMonitor().onFailed(url, path, errCode, getHttpMonitorParams());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the full stack trace as text, used as the error message sent to the monitor.
     */
    private String genErrorMessage(Throwable e) {
        StringWriter errorsWriter = new StringWriter();
        final PrintWriter pw = new PrintWriter(errorsWriter, true);
        e.printStackTrace(pw);
        pw.flush();
        errorsWriter.flush();
        return errorsWriter.toString();
    }

    private boolean isExternalStoragePath(String filePath) {
        // A plain substring test: any path containing the SD card root path counts as external
        // storage.
        return filePath.contains(StorageUtils.getSdCardRootPath());
    }

    /**
     * 停止下载
     */
    public void stop() {
        // Only takes effect while the read loop runs; a stop() made before download starts is
        // cleared when download resets the flag.
        mStop = true;
    }

    private void sleep(long timeMillis) {
        try {
            Thread.sleep(timeMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the temp file exists before RandomAccessFile opens it; an existing file is reused
     * as it is, which is what allows a download to resume.
     */
    private File getTempDownloadFile(String file) throws IOException {
        File f = new File(file);
        if (!f.exists()) {
            f.createNewFile();
            LogUtil.w("HttpDownloader, Sorry getTempDownloadFile, Don't Exists-->" + file);
        } else {
            LogUtil.v("HttpDownloader, getTempDownloadFile, Exists-->" + file);
        }
        return f;
    }

    /**
     * eg: "Range", "bytes=12-"
     */
    private String genRangeProperty(long length) {
        LogUtil.i("HttpDownloader, safeGetLastLength-->" + length);
        // Example: length 12 gives "bytes=12-", meaning from offset 12 to the end.
        return "bytes=" + length + "-";
    }

    private long safeGetLastLength(String tempFilePath, long len) {
        long regularLength = readConfig(tempFilePath);
        // Taking the smaller value keeps resume consistent both when the checkpoint is ahead of
        // the file's real length and when the file holds bytes written after the last checkpoint.
        return Math.min(len, regularLength);
    }

    /**
     * Returns 0 when the .cfg file is missing, empty or unreadable, so the download restarts from
     * the beginning in those cases.
     */
    private long readConfig(String tempFilePath) {
        InputStream inputStream = null;
        long lastLength = 0;
        try {
            File file = new File(getDownloadConfigFile(tempFilePath));
            if (!file.exists()) {
                return lastLength;
            }
            inputStream = new FileInputStream(file);
            // A single read of at most 32 bytes; writeConfig stores one number, so the whole
            // content fits.
            byte[] buffer = new byte[32];
            int len = inputStream.read(buffer);
            if (len > 0) {
                String result = new String(buffer, 0, len);
                lastLength = StringUtils.getLong(result, 0);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeStream(inputStream);
        }

        return lastLength;
    }

    /**
     * Each call opens the .cfg with a FileOutputStream without append, so it replaces the previous
     * number; the return statement in finally makes the result the close outcome, so it is false
     * if the file could not be opened.
     */
    private boolean writeConfig(String filePath, long length) {
        String tmp = StringUtils.Long2Str(length);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(getDownloadConfigFile(filePath));
            outputStream.write(tmp.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return closeStream(outputStream);
        }
    }

    private void deteleConfig(String filePath) {
        // Passes the .cfg path to FileUtils.deleteFile after a successful download.
        FileUtils.deleteFile(getDownloadConfigFile(filePath));
    }

    private String getDownloadConfigFile(String filePath) {
        return filePath + DOWNLOAD_CONFIG_FILE_SUFFIX;
    }

    /**
     * Returns true only when a non-null stream was closed without an IOException.
     */
    private boolean closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    private HttpManager.HttpMonitorParams getHttpMonitorParams() {
        if (mHttpMonitorParams == null) {
            // The default parameters hold -1, -1 and an empty message; httpMonitor then sets the
            // message on this shared object before each report.
            mHttpMonitorParams = new HttpManager.HttpMonitorParams(-1, -1, "");
        }
        return mHttpMonitorParams;
    }

    public void setHttpMonitorParams(HttpManager.HttpMonitorParams httpMonitorParams) {
        mHttpMonitorParams = httpMonitorParams;
    }

    /**
     * Callbacks run on the thread that runs download; a success first produces a final onProgress
     * with progress 100 and speed 0.
     */
    public interface HttpDownloaderListener {

        /**
         * call back the download progress
         *
         * @param filePath
         * @param progress 进度[0,100]
         * @param fileSize MB
         * @param speed    kb/s
         */
        public void onProgress(String filePath, final int progress, float fileSize, float speed);

        public void onSucceed(String filePath);

        public void onFailed(String filePath, int errCode);

    }

    /**
     * Adapts raw byte counts into throttled percent, MB and KB/s values and ignores every call
     * when the listener is null.
     */
    static class DownloaderListenerWrapper {

        private static final long KB = 1024;
        private static final long MB = KB * KB;

        private HttpDownloaderListener mHttpDownloaderListener;

        public DownloaderListenerWrapper(HttpDownloaderListener downLoadInterface) {
            mHttpDownloaderListener = downLoadInterface;
        }

        /**
         * The last percent reported; 0 means nothing has been reported yet in this download call.
         */
        private float lastProgress;

        // fileSize --->the file length;
        // downLoadFileSize --->has been downloaded size in this download action;
        private void updateProgress(String fileName, long fileSize, long downLoadFileSize, long oldFileLen,
                                    long startLoadTime) {

            // Example: oldFileLen 1000, downLoadFileSize 500 and fileSize 3000 give 50 percent,
            // counting bytes from earlier attempts.
            float float_progress = (downLoadFileSize + oldFileLen) * 100f / fileSize;
            // Skips the report until progress has risen by at least 2 points since the last one;
            // while lastProgress is still 0 every update is reported.
            if (2f > (float_progress - lastProgress) && 0f != lastProgress) {
                return;
            }

            lastProgress = float_progress;
            // Speed counts only this attempt's bytes. Example: 512000 bytes over 2 seconds gives
            // 512000 / 1024 / 2 = 250 KB/s.
            float speed = downLoadFileSize / 1024f / getDiffTime(startLoadTime);
            LogUtil.v("HttpDownloader, [updateProgress]filename-->" + fileName + "; fileSize-->" + fileSize
                + "; downLoadFileSize-->" + downLoadFileSize + "; progress-->" + float_progress + "; speed-->" + speed
                + "; time-->" + getDiffTime(startLoadTime));
            if (mHttpDownloaderListener != null) {
                mHttpDownloaderListener.onProgress(fileName, (int) float_progress, fileSize / 1f / MB, speed);
            }
        }

        private float getDiffTime(long startLoadTime) {
            float time = (System.currentTimeMillis() - startLoadTime) / 1f / 1000f;
            // Limits the elapsed time to at least 0.01 seconds so the speed calculation never
            // divides by zero.
            return time < 0.01f ? 0.01f : time;
        }

        public void onFailed(String filePath, int errCode) {
            if (mHttpDownloaderListener != null) {
                mHttpDownloaderListener.onFailed(filePath, errCode);
            }
        }

        public void onSucceed(String filePath) {
            if (mHttpDownloaderListener != null) {
                // Reports the size of the file on disk in MB with progress 100 and speed 0 before
                // the success callback.
                mHttpDownloaderListener.onProgress(filePath, 100,
                    FileUtils.getFileSizes(new File(filePath)) / 1f / MB, 0);
                mHttpDownloaderListener.onSucceed(filePath);
            }
        }
    }

    /**
     * Thrown only from the read loop, to leave the try block; download catches it and maps it to
     * ERROR_CODE_STOP_DOWNLOAD.
     */
    class StopDownloadException extends Exception {

        public StopDownloadException() {
            super();
        }
    }

}
