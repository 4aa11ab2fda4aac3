/*
 * Downloads a URL into a local file over HttpURLConnection and resumes interrupted runs from a
 * ".temp" file, whose trusted length is recorded as decimal text in a sibling ".cfg" file.
 * download() does the blocking work: it checks storage, returns early if the target already
 * exists, asks for the rest with a Range header, streams chunks into a RandomAccessFile while
 * refreshing the record, then renames the temp file onto the target and deletes the record.
 * Results reach the caller through a listener, wrapped so that progress calls are throttled. The
 * async variants run download() on a new thread; the smart variant re-checks the network after
 * some failures and retries when a mobile connection changed type. stop() sets a volatile flag
 * that the copy loop reads after each chunk, and mFileUrl, mFilePath and mStop are instance
 * fields, so concurrent downloads on one instance share them.
 */
package com.calbedor.commontools.android;

import android.content.Context;

import com.calbedor.commontools.java.StringUtils;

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
 * 文件下载组件<br>
 * 
 * {@link HttpDownloader}
 * 1.实现下载文件断点续传功能，读取临时文件大小作为startPos
 * 2.监控进度
 * 3.对于下载失败的提供进一步的错误信息返回
 */
public class HttpDownloader {
    /**
     * Appended to the temp path, so for a target "a.apk" the length record lives at
     * "a.apk.temp.cfg".
     */
    private static final String DOWNLOAD_CONFIG_FILE_SUFFIX = ".cfg";
    private static final int WRITE_BUFFER_LENGTH = 1024 * 4;
    /**
     * The length record is rewritten on every tenth chunk, which is up to 40 KB of data when each
     * read fills the 4 KB buffer.
     */
    private static final int CACHE_FREQ = 10;
    /** 错误码:1. 磁盘空间不存在 */
    public static final int ERROR_CODE_DISK_NOEXIST = 1;
    /** 错误码:2.磁盘空间不足 */
    public static final int ERROR_CODE_DISK_NOSPACE = 2;
    /** 错误码：12。 网络变化: WIFI -> 移动网络 */
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE = 12;
    /** 错误码：13。 网络变化: 移动网络 -> 其他网络 */
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER = 13;
    /** 错误码：11。 无网络可用: 有可能在切换网络 */
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 11;
    /** 错误码-2:MalformedURLException */
    public static final int ERROR_CODE_MalformedURLException = -2;
    /** 错误码-3:FileNotFoundException */
    public static final int ERROR_CODE_FileNotFoundException = -3;
    /** 错误码-4:IllegalMonitorStateException */
    public static final int ERROR_CODE_IllegalMonitorStateException = -4;
    /** 错误码-100:IOException */
    public static final int ERROR_CODE_IOException = -100;
    /** 错误码 21：停止退出 */
    public static final int ERROR_CODE_STOP_DOWNLOAD = 21;

    /**
     * Callbacks run on the thread that executes download(), which is a newly started thread for
     * the async variants.
     */
    public static interface HttpDownloaderListener {
        /**
         * In download() the fileName argument receives the URL, and errorCode is one of the
         * constants above or -1 when only closing the temp file failed.
         */
        void onFailed(String fileName, int errorCode);

        /**
         * progress:0-100
         * fileSize:MB
         * speed:KB/s
         * 
         * 定义回调接口，实现UI更新
         */
        void onProgress(String fileName, int progress, float fileSize, float speed);

        /**
         * Receives the absolute path of the finished target file.
         */
        void onSucceed(String filePath);
    }

    /**
     * Volatile so that a stop() call from another thread is seen by the copy loop in download().
     */
    private volatile boolean mStop;
    private String mFileUrl;
    private String mFilePath;
    /**
     * Created lazily with defaults by getHttpMonitorParams(); its error message is overwritten on
     * each failure report.
     */
    private HttpManager.HttpMonitorParams mHttpMonitorParams;

    /**
     * 功能描述：获取NET类型：WIFI，2G，3G，4G；失败时判断网络是否改变，移动网络切换时重新下载
     * 
     * @param fileUrl
     * @param filePath
     * @param httpDownloaderListener
     */
    public void asyncSmartDownload(final Context context, final String fileUrl, final String filePath, final HttpDownloaderListener httpDownloaderListener) {
        // A null header map makes download() send "Accept-Encoding: identity" instead.
        asyncSmartDownload(context, fileUrl, filePath, null, httpDownloaderListener);
    }

    public void asyncSmartDownload(final Context context, final String fileUrl, final String filePath, final Map<String, String> requestProperty,
            final HttpDownloaderListener httpDownloaderListener) {
        // Nothing is returned to the caller; the outcome arrives only through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 网络类型
                String netType = NetUtils.getNetworkType(context);
                // This first network type is passed unchanged into every retry, so the
                // WIFI-to-mobile check always compares against the type seen at the very first
                // attempt.
                smartDownloadInternal(context, netType, fileUrl, filePath, requestProperty, httpDownloaderListener);
            }
        }).start();
    }

    /**
     * 功能描述：获取NET类型：WIFI，2G，3G，4G；失败时判断网络是否改变，移动网络切换时重新下载
     * 
     * @param netType
     *            :当前请求的网络类型
     * @param fileUrl
     * @param filePath
     * @param requestProperty
     * @param httpDownloaderListener
     */
    private void smartDownloadInternal(final Context context, final String netType, final String fileUrl, final String filePath,
            final Map<String, String> requestProperty, final HttpDownloaderListener httpDownloaderListener) {
        // 启动的时候切换网络
        final String startNetType = NetUtils.getNetworkType(context);
        // startNetType is read again on every attempt, unlike netType, which is the original one.
        LogUtils.i("HttpDownloader, smartDownloadInternal, netType-->" + netType + "; startNetType of this time -->" + startNetType);

        // Progress and success pass straight through; only failures are intercepted and
        // reclassified.
        download(fileUrl, filePath, requestProperty, new HttpDownloaderListener() {

            @Override
            public void onProgress(String fileName, int progress, float fileSize, float speed) {
                if (null != httpDownloaderListener) {
                    httpDownloaderListener.onProgress(fileName, progress, fileSize, speed);
                }
            }

            @Override
            public void onSucceed(String filePath) {
                if (null != httpDownloaderListener) {
                    httpDownloaderListener.onSucceed(filePath);
                }
            }

            @Override
            public void onFailed(String fileName, int errorCode) {
                // Only the unclassified code -1 and the IOException code go through the network
                // re-check; any other code is passed straight to the caller.
                if (-1 != errorCode && ERROR_CODE_IOException != errorCode) {
                    if (null != httpDownloaderListener) {
                        httpDownloaderListener.onFailed(fileName, errorCode);
                    }
                    return;
                }

                // Blocks this download thread for 5 s so that a network switch in progress can
                // settle before the type is checked again.
                sleep(5000);// 此间切换网络
                LogUtils.v("HttpDownloader, sleep 5s; CurrentNet-->" + NetUtils.getNetworkType(context) + "; isMobileNet-->" + NetUtils.isMobileNet(context));

                int errCode = errorCode;
                // The checks run in order and the first match wins; if none matches, the original
                // code (-1 or the IOException code) is reported unchanged.
                if ("NETWORK_TYPE_WIFI".equals(netType) && NetUtils.isMobileNet(context)) {
                    errCode = ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE;
                    LogUtils.i("HttpDownloader, smartDownloadInternal() WIFI2MOBILE");
                } else if (isMobileNet(netType) && !startNetType.equals(NetUtils.getNetworkType(context))) {
                    LogUtils.i("HttpDownloader, smartDownloadInternal() MOBILE2OTHER");
                    errCode = ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER;
                } else if (!NetUtils.isNetAvailable(context)) {
                    errCode = ERROR_CODE_NETWORK_NOT_AVAILABLE;
                }

                LogUtils.v("HttpDownloader, smartDownloadInternal(), Handle errCode-->" + errCode);

                // Only MOBILE2OTHER leads to a retry; retries keep nesting on the same thread for
                // as long as each failure is classified this way.
                if (ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER != errCode) {
                    if (null != httpDownloaderListener) {
                        httpDownloaderListener.onFailed(fileName, errCode);
                    }
                } else {
                    // The retry resumes rather than restarts, because a failed run leaves both the
                    // temp file and its length record in place.
                    smartDownloadInternal(context, netType, fileUrl, filePath, requestProperty, httpDownloaderListener);
                }
            }

            // Only these three strings count as mobile, so "NETWORK_TYPE_WIFI" or any other value
            // does not.
            private boolean isMobileNet(String netType) {
                return "NETWORK_TYPE_4G".equals(netType) || "NETWORK_TYPE_3G".equals(netType) || "NETWORK_TYPE_2G".equals(netType);
            }

        });
    }

    /**
     * 功能描述：异步下载：下载的异步方法
     * 
     * @param fileUrl
     * @param filePath
     * @param httpDownloaderListener
     */
    public void asyncDownload(final String fileUrl, final String filePath, final HttpDownloaderListener httpDownloaderListener) {
        asyncDownload(fileUrl, filePath, null, httpDownloaderListener);
    }

    public void asyncDownload(final String fileUrl, final String filePath, final Map<String, String> requestProperty,
            final HttpDownloaderListener httpDownloaderListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(fileUrl, filePath, requestProperty, httpDownloaderListener);
            }
        }).start();
    }

    /**
     * 功能描述：下载的同步方法
     * 
     * @param fileUrl
     * @param filePath
     * @param httpDownloaderListener
     */
    public String download(String fileUrl, String filePath, HttpDownloaderListener httpDownloaderListener) {
        return download(fileUrl, filePath, null, httpDownloaderListener);
    }

    /**
     * Blocks until done and returns the target's absolute path on success, including when the file
     * already exists, or null after a reported failure.
     */
    public String download(String fileUrl, String filePath, Map<String, String> requestProperty,
            HttpDownloaderListener httpDownloaderListener) {
        LogUtils.d("HttpDownloader, fileUrl: " + fileUrl + "; filePath-->" + filePath);

        // The wrapper tolerates a null listener and throttles progress callbacks.
        DownloaderListenerWrapper httpDownloaderListenerWapper = new DownloaderListenerWrapper(httpDownloaderListener);
        mFileUrl = fileUrl;
        mFilePath = filePath;
        // Clearing the flag here means a stop() made before this point has no effect on this run.
        mStop = false;
        // 下载成功
        boolean actionOK = true;
        String errMessage = "";
        // Stays -1 only when no exception was caught but closing the temp file failed.
        int errCode = -1;

        // 1.判断文件路径是否是外部存储，来判断磁盘异常抛出的类型
        if (isExternalStoragePath(filePath) && !StorageUtils.isExternalStorageMounted()) {
            httpDownloaderListenerWapper.onFailed(fileUrl, ERROR_CODE_DISK_NOEXIST);
            // 上报下载失败
            httpMonitor(fileUrl, filePath, "ERROR_CODE_DISK_NOEXIST; isExternalStorageMounted:" + StorageUtils.isExternalStorageMounted(), ERROR_CODE_DISK_NOEXIST);
            return null;
        }

        URL url = null;
        String cacheFilePath = filePath + ".temp";
        InputStream input = null;
        HttpURLConnection connection = null;
        RandomAccessFile raf = null;
        File file = null;

        try {
            url = new URL(fileUrl);
            file = new File(filePath);

            // An existing target is treated as complete without contacting the server or checking
            // its size.
            if (file.exists()) {
                LogUtils.d("HttpDownloader, download cancel, File is exist:" + filePath);
                httpDownloaderListenerWapper.onSucceed(file.getAbsolutePath());
                return file.getAbsolutePath();
            }

            LogUtils.d("HttpDownloader, download start :" + fileUrl + "; toFile-->" + filePath);

            connection = (HttpURLConnection) url.openConnection();
            // Caller headers replace the default, so "Accept-Encoding: identity" is only sent when
            // no map is given; that keeps Content-Length equal to the bytes written to disk.
            if (requestProperty != null) {
                Iterator<String> it = requestProperty.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    connection.setRequestProperty(key, requestProperty.get(key));
                }
            } else {
                connection.setRequestProperty("Accept-Encoding", "identity");
            }

            // Created empty if absent; createNewFile throws IOException when the parent directory
            // is missing, which is reported as ERROR_CODE_IOException.
            File cacheFile = getTempDownloadFile(cacheFilePath);
            raf = new RandomAccessFile(cacheFile, "rw");
            // Bytes past the last recorded length are not trusted: for example, a 50000-byte temp
            // file with a record of 40960 resumes at 40960 and overwrites the tail, and with no
            // record the offset is 0 and the file is rewritten from the start.
            long lastLength = safeGetLastLength(cacheFilePath, raf.length());// 已下载长度：取缓存文件大小与配置记录中的较小值

            // 设置下载起点
            connection.setRequestProperty("Range", genRangeProperty(lastLength));
            // 设置开始写文件的位置
            raf.seek(lastLength);

            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(120 * 1000);
            connection.connect();
            // A server that ignores Range answers 200 with the full body, so the offset is reset
            // and the temp file truncated; setLength(0) also moves the file pointer back to 0, so
            // writing restarts at the beginning. A 206 keeps the offset.
            if (lastLength > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                lastLength = 0;
                raf.setLength(0);
            }
            input = connection.getInputStream();

            // 获取文件大小
            long fileSize = connection.getContentLength() + lastLength;
            int bufferSize = WRITE_BUFFER_LENGTH;
            byte buf[] = new byte[bufferSize];
            int size = 0;
            long fileCount = 0;
            int writeCount = 0;
            long startTime = System.currentTimeMillis();

            // 获取网络数据，并写入到本地文件
            while (true) {
                // Blocks for up to the 120 s read timeout and returns -1 at the end of the stream.
                size = input.read(buf);
                if (size == -1) {
                    break;
                }
                raf.write(buf, 0, size);

                fileCount += size;
                writeCount++;
                // 每写入CACHE_FREQ次或下载完成时记录已下载长度
                if (writeCount % CACHE_FREQ == 0 || fileCount + lastLength >= fileSize) {
                    writeConfig(cacheFilePath, fileCount + lastLength);
                }

                // 通知目前已经下载完成的数据长度
                httpDownloaderListenerWapper.updateProgress(cacheFilePath, fileSize, fileCount, lastLength, startTime);

                // Checked only after each chunk is written, so a stop waits for the current read
                // to return; the temp file and record are kept for a later resume.
                if (mStop) {
                    throw new StopDownloadException();
                }
            }

            /** 重命名 */
            cacheFile.renameTo(file);
        } catch (MalformedURLException e) {
            actionOK = false;
            e.printStackTrace();
            errMessage = genErrorMessage(e);
            errCode = ERROR_CODE_MalformedURLException;
        } catch (FileNotFoundException e) {
            actionOK = false;
            e.printStackTrace();
            errMessage = genErrorMessage(e);
            errCode = ERROR_CODE_FileNotFoundException;
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
            actionOK = false;
            errMessage = genErrorMessage(e);
            errCode = ERROR_CODE_IllegalMonitorStateException;
        } catch (IOException e) {
            e.printStackTrace();
            actionOK = false;
            errMessage = genErrorMessage(e);
            errCode = ERROR_CODE_IOException;
        } catch (StopDownloadException e) {
            actionOK = false;
            errMessage = genErrorMessage(e);
            errCode = ERROR_CODE_STOP_DOWNLOAD;
        } finally {
            closeStream(input);
            // closeStream() also returns false for a null raf, which happens when an exception
            // struck before the temp file was opened; in that case actionOK is already false and
            // the error message is already set.
            if (!closeStream(raf)) {
                actionOK = false;
                if (StringUtils.isEmptyOrBlankSpace(errMessage)) {
                    errMessage = "closeStreamFailed!";
                }
            }
            if (null != connection) {
                connection.disconnect();
            }
        }

        if (file == null || !actionOK) {
            LogUtils.e("HttpDownloader, File:" + fileUrl + " download failed; errMessage" + errMessage);
            httpDownloaderListenerWapper.onFailed(fileUrl, errCode);
            // 上报下载失败
            httpMonitor(fileUrl, filePath, errMessage, errCode);
        } else {
            LogUtils.d("HttpDownloader, File: " + mFileUrl + " download complete");
            httpDownloaderListenerWapper.onSucceed(file.getAbsolutePath());
            // The record is deleted only after success; on failure it stays so that the next call
            // can resume.
            deteleConfig(cacheFilePath);
            return file.getAbsolutePath();
        }

        return null;
    }

    // 上报下载失败
    private void httpMonitor(String fileUrl, String filePath, String errorMessage, int errorCode) {
        try {
            getHttpMonitorParams().setErrorMessage(errorMessage);
            
            // 将错误信息交给下载监控记录
            HttpManager.getHttpDownloaderMonitor().onFailed(fileUrl, filePath, errorCode, getHttpMonitorParams());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the full stack trace as text, which is then used as the reported error message.
     */
    private String genErrorMessage(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    /**
     * Substring match, so the root may appear anywhere in the path.
     */
    private boolean isExternalStoragePath(String filePath) {
        return filePath.contains(StorageUtils.getSdCardRootPath());
    }

    /**
     * Only takes effect once the loop in download() checks the flag after its next chunk.
     */
    public void stop() {
        mStop = true;
    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private File getTempDownloadFile(String cacheFilePath) throws IOException {
        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) {
            cacheFile.createNewFile();
            LogUtils.w("HttpDownloader, Sorry getTempDownloadFile, Don't Exists-->" + cacheFilePath);
        } else {
            LogUtils.v("HttpDownloader, getTempDownloadFile, Exists-->" + cacheFilePath);
        }

        return cacheFile;
    }

    private String genRangeProperty(long lastLength) {
        LogUtils.i("HttpDownloader, safeGetLastLength-->" + lastLength);
        return "bytes=" + lastLength + "-";
    }

    /**
     * Example: a temp length of 50000 and a record of 40960 give 40960; a missing record gives 0.
     */
    private long safeGetLastLength(String filePath, long raflength) {
        return Math.min(raflength, readConfig(filePath));
    }

    /*
     * 功能描述：读取配置文件中记录的已下载长度，文件不存在或读取失败时返回0
     */
    private long readConfig(String tempFilePath) {
        InputStream inputStream = null;
        long recordLength = 0;

        try {
            File configFile = new File(getDownloadConfigFile(tempFilePath));
            if (!configFile.exists()) {
                return 0;
            }

            inputStream = new FileInputStream(configFile);
            // A single read of at most 32 bytes, which is enough for the decimal text of any long.
            byte[] bytesLen = new byte[32];
            int readSize = inputStream.read(bytesLen); // 读出来
            if (readSize <= 0) {
                return 0;
            }
            // Parsed with StringUtils.getLong, passing 0 as the fallback.
            recordLength = StringUtils.getLong(new String(bytesLen, 0, readSize), 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
        }

        return recordLength;
    }

    @SuppressWarnings("resource")
    private boolean writeConfig(String tempFilePath, long fileCount) {
        String fileCountStr = StringUtils.Long2Str(fileCount);
        FileOutputStream fileOutputStream = null;
        try {
            // Opened without append, so each write replaces the previous record instead of adding
            // to it.
            fileOutputStream = new FileOutputStream(getDownloadConfigFile(tempFilePath));
            fileOutputStream.write(fileCountStr.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return closeStream(fileOutputStream);
        }
    }

    private void deteleConfig(String tempFilePath) {
        FileUtils.deleteFile(getDownloadConfigFile(tempFilePath));
    }

    private String getDownloadConfigFile(String cacheFilePath2) {
        return cacheFilePath2 + DOWNLOAD_CONFIG_FILE_SUFFIX;
    }

    /**
     * Returns true only when a non-null stream closed without an IOException; a null stream yields
     * false.
     */
    private boolean closeStream(Closeable cls) {
        if (cls != null) {
            try {
                cls.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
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
        if (null == mHttpMonitorParams) {
            mHttpMonitorParams = new HttpManager.HttpMonitorParams(-1, -1, "");
        }
        return mHttpMonitorParams;
    }

    public void setHttpMonitorParams(HttpManager.HttpMonitorParams httpMonitorParams) {
        this.mHttpMonitorParams = httpMonitorParams;
    }

    /** 功能描述：下载封装通知器,进而实现对其的控制功能，比如下载进度等等 */
    static class DownloaderListenerWrapper {
        private HttpDownloaderListener mHttpDownloaderListener;
        private static final long KB = 1024;
        private static final long MB = 1024 * 1024;
        /**
         * Starts at 0 and holds the last progress value actually reported, in percent.
         */
        private float lastProgress;

        public DownloaderListenerWrapper(HttpDownloaderListener httpDownloaderListener) {
            mHttpDownloaderListener = httpDownloaderListener;
        }

        private void updateProgress(String fileName, long fileSize, long downLoadFileCount, long lastLength, long startTime) {
            // Example: offset 40960, 8192 bytes read in this run and a size of 100000 give 49.152.
            float progress = ((lastLength + downLoadFileCount) * 100.0f) / fileSize;
            // While nothing has been reported (lastProgress is 0), every call reports; after that,
            // only a gain of at least 2 points is reported. After 49.15, a value of 50.5 is
            // skipped but 51.2 is sent.
            if (2 > progress - lastProgress && 0 != lastProgress) {// 百分之二误差
                return;
            }

            lastProgress = progress;

            // Counts only the bytes of this run, not the resumed offset: 8192 bytes after 0.5 s
            // give 16 KB/s.
            float speed = downLoadFileCount / (float) KB / getDiffTime(startTime);
            LogUtils.v("HttpDownloader, [updateProgress]filename-->" + fileName + "; fileSize-->" + fileSize + "; downLoadFileSize-->" + downLoadFileCount + "; progress-->" + progress + "; speed-->"
                    + speed + "; time-->" + getDiffTime(startTime));

            if (null != mHttpDownloaderListener) {
                mHttpDownloaderListener.onProgress(fileName, (int) progress, fileSize / (float) MB, speed);
            }
        }

        private float getDiffTime(long startTime) {
            float time = (System.currentTimeMillis() - startTime) / (float) 1000.0;
            // The 0.01 s floor keeps the speed division away from zero right after the start.
            return 0.01f > time ? 0.01f : time;
        }

        public void onFailed(String fileName, int errorCode) {
            if (null != mHttpDownloaderListener) {
                mHttpDownloaderListener.onFailed(fileName, errorCode);
            }
        }

        public void onSucceed(String filePath) {
            if (null != mHttpDownloaderListener) {
                // Sends a final 100% progress with the size read from disk and a speed of 0 before
                // the success callback.
                mHttpDownloaderListener.onProgress(filePath, 100, FileUtils.getFileSizes(new File(filePath)) / (float) MB, 0);
                mHttpDownloaderListener.onSucceed(filePath);
            }
        }
    }

    /**
     * Thrown only by the copy loop in download() when mStop is set, and caught there to report
     * ERROR_CODE_STOP_DOWNLOAD.
     */
    class StopDownloadException extends Exception {
    }
}
