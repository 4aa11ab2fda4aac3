/*
 * Downloads a remote file into a ".temp" file beside its target path and renames it to the target
 * when the body has been read, resuming from a byte offset recorded in a sidecar ".cfg" file.
 * download() drives the whole flow: an optional host-to-IP swap through getNewFileUrl, opening the
 * connection, choosing the resume point with safeGetLastLength and readConfig, streaming into a
 * RandomAccessFile while writeConfig records progress, and reporting through
 * DownloaderListenerWrapper. Request and response details, timings and error text are collected in
 * an HttpBundleInfo that is handed to the listener. stop() sets a volatile flag that the read loop
 * checks after each buffer, so it can be called from another thread.
 */
package com.calbedor.business.rnupdate.manager;

import android.app.Application;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.business.rnupdate.util.LogUtil;
import com.calbedor.commontools.java.StringUtils;
import com.calbedor.business.rnupdate.util.https.SDKSNISocketFactory;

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
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Http文件下载器，负责下载rn的js bundles文件，支持断点续传
 */
public class HttpBundleDownloader {

    static final String TAG = "HttpBundleDownloader";
    private static final String DOWNLOAD_CONFIG_FILE_SUFFIX = ".cfg";
    /**
     * The offset is written to the .cfg file after every 10th buffer read, and again once the
     * expected total is reached. A crash therefore loses at most ten reads' worth of bytes, at
     * most 40 KB with 4 KB buffers, and those bytes are fetched again on resume.
     */
    private static final int CACHE_FREQ = 10;
    /**
     * Size in bytes of the buffer filled by each input.read call in the download loop.
     */
    private static final int WRITE_BUFFER_LENGTH = 4 * 1024;

    public static final int ERROR_CODE_DISK_NOEXIST = 1;
    public static final int ERROR_CODE_DISK_NOSPACE = 2;
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 11;
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE = 12;
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER = 13;
    public static final int ERROR_CODE_MALFORMED_URL = 22;
    public static final int ERROR_CODE_OTHER = 20;
    public static final int ERROR_CODE_STOP_DOWNLOAD = 21;
    /**
     * Overwritten on every download call, so getFileUrl and getFilePath reflect the most recent
     * call.
     */
    private String mFileUrl;
    private String mFilePath;
    /**
     * Volatile so that a stop() made on another thread is seen by the read loop in download.
     */
    private volatile boolean mStop;

    public static class LoadInfo {
        /**
         * 文件网络地址
         */
        public String fileUrl;
        /**
         * 文件存放路径
         */
        public String filePath;
        /**
         * 重新下载 (：true ：删除已下载文件，重新下载)
         */
        public boolean afresh;

        /**
         * When positive and equal to the resumable length already on disk, download sends no Range
         * header and writes the full body from offset 0, overwriting the cached bytes. For
         * example, an expected size of 5000 with 5000 cached bytes means the whole file is fetched
         * again.
         */
        public long expectFileSize;
        /**
         * When true, download tries to replace the URL host with an IP returned by getNewFileUrl
         * and keeps the original host for the Host header and TLS checks.
         */
        public boolean isDJ;
    }

    /**
     * Diagnostic record that download fills in and passes to the listener on both success and
     * failure. errorType and subErrorType keep their initial values unless a caller sets them,
     * because download never changes them.
     */
    public static class HttpBundleInfo {
        private String originalUrl;  //原始地址
        private String requestUrl;  //提交地址
        /**
         * download replaces this map with a copy in which every key has a trailing space and every
         * value is the List.toString() of that header's values.
         */
        private Map<String, String> requestHeaders=new HashMap<>(); //提交Headers

        private int responseCode;
        private Map<String, String> responseHeaders=new HashMap<>(); //响应Headers
        private String responseContent; //响应内容

        private int errorType=147000;
        private int subErrorType=147001;
        private String errorMessage;
        /**
         * Set only on failure: the milliseconds from the start of download to the point of
         * failure.
         */
        private long downloadfailedTime;   //下载失败时耗时
        /**
         * Set only on failure: the bytes written during this attempt, not counting any bytes
         * cached by earlier attempts.
         */
        private long downloadfailedFileLength;   //下载失败文件大小
        private long bundleDownloadStartTime;  //bundle下载开始时间
        private long bundleDownloadEndTime;    //bundle下载结束时间

        public HttpBundleInfo () {
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public Map<String, String> getRequestHeaders() {
            return requestHeaders;
        }

        public void setRequestHeaders(Map<String, String> requestHeaders) {
            this.requestHeaders = requestHeaders;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }

        public void setResponseHeaders(Map<String, String> responseHeaders) {
            this.responseHeaders = responseHeaders;
        }

        public String getResponseContent() {
            return responseContent;
        }

        public void setResponseContent(String responseContent) {
            this.responseContent = responseContent;
        }

        public int getErrorType() {
            return errorType;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        public int getSubErrorType() {
            return subErrorType;
        }

        public void setSubErrorType(int subErrorType) {
            this.subErrorType = subErrorType;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        private String extraInfo; //附加信息
        public String getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public long getDownloadfailedTime() {
            return downloadfailedTime;
        }

        public void setDownloadfailedTime(long downloadfailedTime) {
            this.downloadfailedTime = downloadfailedTime;
        }

        public long getDownloadfailedFileLength() {
            return downloadfailedFileLength;
        }

        public void setDownloadfailedFileLength(long downloadfailedFileLength) {
            this.downloadfailedFileLength = downloadfailedFileLength;
        }

        public long getBundleDownloadStartTime() {
            return bundleDownloadStartTime;
        }

        public void setBundleDownloadStartTime(long bundleDownloadStartTime) {
            this.bundleDownloadStartTime = bundleDownloadStartTime;
        }

        public long getBundleDownloadEndTime() {
            return bundleDownloadEndTime;
        }

        public void setBundleDownloadEndTime(long bundleDownloadEndTime) {
            this.bundleDownloadEndTime = bundleDownloadEndTime;
        }
    }

    /**
     * Callbacks invoked by download. If onLoad returns true, the download ends before any body
     * bytes are read, and neither onSucceed nor onFailed is called.
     */
    public interface HttpDownloaderListener {
        /**
         * 获取远程文件大小
         *
         * @return true-停止下载
         */
        boolean onLoad(long fileSize);

        /**
         * 下载进度
         *
         * @param filename    文件名
         * @param progress    百分比
         * @param fileSizeMb 总字节数 单位：mb
         * @param speed       速度 单位:kb
         */
        void onProgress(String filename, int progress, float fileSizeMb, float speed);

        /**
         * 下载成功
         *
         * @param filename    下载完成的文件名
         * @param fileSize    下载的文件大小
         * @param allFileSize 文件总大小
         */
        void onSucceed(String filename, long fileSize, long allFileSize, long loadTime,HttpBundleInfo httpBundleInfo);

        /**
         * 下载失败
         *
         * @param filename 文件名
         * @param errCode  错误标号
         */
        void onFailed(String filename, int errCode,HttpBundleInfo httpBundleInfo);
    }

    /**
     * Forwards calls to an optional listener, doing nothing when it is null, and throttles
     * progress reports to steps of 5 percent. download creates a new wrapper for each call, so the
     * throttling state starts at 0 every time.
     */
    static class DownloaderListenerWrapper {


        private HttpDownloaderListener mHttpDownloaderListener;

        public DownloaderListenerWrapper(HttpDownloaderListener httpDownloaderListener) {
            mHttpDownloaderListener = httpDownloaderListener;
        }

        /**
         * 最后每多少百分比上报
         */
        private int lastProgress;
        private static final long KB = 1024;
        private static final long MB = KB * KB;

        boolean onLoad(Long fileSize) {
            return mHttpDownloaderListener != null ? mHttpDownloaderListener.onLoad(fileSize) : false;
        }


        /**
         * 更新下载进度百分比
         */
        private void updateProgress(String filename, long fileSize, long downLoadFileSize, long lastCachedFileSize, long startTime) {
            // When the size is unknown, download passes -1 here, and no progress is reported.
            if (fileSize <= 0) {
                return;
            }
            // The percentage covers the whole file, including bytes cached before this run. For
            // example, with fileSize 200000, 50000 cached and 30000 fetched, the result is 40.
            // Because lastProgress starts at 0, a resumed download reports on its first buffer.
            int progress = (int) ((downLoadFileSize + lastCachedFileSize) * 100 / fileSize);
            if (5 <= (progress - lastProgress)) {
                lastProgress = progress;
                // The speed in KB/s counts only this session's bytes, since the cached bytes were
                // not fetched in this run.
                float speed = (downLoadFileSize / (float) KB) / getDiffTime(startTime);
                LogUtil.v(TAG, "[updateProgress]filename-->" + filename + "; fileSize-->" + fileSize + "; downLoadFileSize-->" + downLoadFileSize + "; progress-->" + progress + "; speed-->" + speed + "; time-->" + getDiffTime(startTime));
                if (mHttpDownloaderListener != null) {

                    mHttpDownloaderListener.onProgress(filename, progress, (fileSize / (float) MB), speed);
                }
            }
        }

        /**
         * 下载所用的时间（s）
         *
         * @param startTime
         * @return
         */
        private float getDiffTime(long startTime) {
            // Elapsed time is floored at 0.01 seconds so the speed division never divides by zero.
            // For example, 3 ms counts as 0.01 s.
            float result = (System.currentTimeMillis() - startTime) / 1000f;
            result = (result < 0.01f) ? 0.01f : result;
            return result;
        }

        public void onFailed(String filename, int errCode,HttpBundleInfo httpBundleInfo) {
            if (mHttpDownloaderListener != null) {
                mHttpDownloaderListener.onFailed(filename, errCode,httpBundleInfo);
            }
        }

        /**
         * Emits a final 100 percent progress event before onSucceed. The size in MB is read from
         * the file on disk, and the speed is reported as 0.
         */
        public void onSucceed(String filename, long fileSize, long allFileSize, long loadTime,HttpBundleInfo httpBundleInfo) {
            if (mHttpDownloaderListener != null) {
                mHttpDownloaderListener.onProgress(filename, 100, (FileUtil.getFileSizes(new File(filename)) / (float) MB), 0);
                mHttpDownloaderListener.onSucceed(filename, fileSize, allFileSize,loadTime,httpBundleInfo);
            }
        }
    }

    /**
     * 断点续传下载文件
     *
     * @param loadInfo 文件信息
     */
    public String download(Application application, LoadInfo loadInfo, HttpDownloaderListener httpDownloaderListener) {
        LogUtil.d(TAG, "HttpDownloader, fileUrl: " + loadInfo.fileUrl + "; filePath-->" + loadInfo.filePath);
        long downloadStartTime=System.currentTimeMillis();  //记录bundle的下载时效
        HttpURLConnection conn = null;
        InputStream input = null;
        RandomAccessFile output = null;
        String tempFileName = null;
        File downloadedFile = null;
        boolean downloadFailed = false;
        //错误码类型
        int errCode = -1;
        // The wrapper is created per call, so progress throttling does not carry over from an
        // earlier download.
        DownloaderListenerWrapper downloaderListenerWrapper = new DownloaderListenerWrapper(httpDownloaderListener);
        long lastCachedFileSize = 0;
        long downLoadFileSize = 0;
        long fileSize = 0;
        mFileUrl = loadInfo.fileUrl;
        mFilePath = loadInfo.filePath;


        HttpBundleInfo httpBundleInfo=new HttpBundleInfo();
        httpBundleInfo.setOriginalUrl(loadInfo.fileUrl);

        String oldHost="";
        String newUrlRequest="";
        try {
            // The flag is reset at the start, so a stop() left over from a previous run does not
            // cancel this one. A stop() made before this point is discarded.
            mStop = false;
            URL url = new URL(loadInfo.fileUrl);
            try{

                // Any failure here, or an empty result from getNewFileUrl, leaves newUrlRequest
                // empty, and the original URL is used.
                if(loadInfo.isDJ) {
                    URI uri = url.toURI();
                     oldHost = uri.getHost();
                        String newUrl = getNewFileUrl(oldHost, uri);
                        newUrlRequest=newUrl;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if(!TextUtils.isEmpty(newUrlRequest)){
                LogUtil.d("RnUpdate","RnUpdatenewUrl-->"+newUrlRequest);
                url = new URL(newUrlRequest);
                httpBundleInfo.setRequestUrl(newUrlRequest);
            }else{
                httpBundleInfo.setRequestUrl(loadInfo.fileUrl);
            }

            // The temp file is the target path plus ".temp", and its progress file is the target
            // path plus ".temp.cfg".
            tempFileName = loadInfo.filePath + ".temp";
            downloadedFile = new File(loadInfo.filePath);
            // An existing target file is reported as a success without any network access. The
            // sizes passed are 0 and 0, the load time is -1, and the .cfg file is left untouched.
            if (downloadedFile.exists() && !loadInfo.afresh) {
                LogUtil.d(TAG, "download cancel, File is exist:" + loadInfo.filePath);
                downloaderListenerWrapper.onSucceed(downloadedFile.getAbsolutePath(), downLoadFileSize + lastCachedFileSize, fileSize, -1,httpBundleInfo);
                return downloadedFile.getAbsolutePath();
            } else {
                // Only the final file is deleted. An existing .temp file and its .cfg file stay on
                // disk and are still used for resuming, even when afresh is true.
                downloadedFile.delete();
                LogUtil.d(TAG, "download start :" + loadInfo.fileUrl + "; toFile-->" + loadInfo.filePath);
            }

            //建立连接
            final String finalOldHost = oldHost;
            // When the host was swapped for an IP over HTTPS, the hostname verifier checks the
            // session against the original host name instead of the IP, and SDKSNISocketFactory is
            // given that original host.
            if(url.getProtocol().toUpperCase().equals("HTTPS")&&!TextUtils.isEmpty(newUrlRequest)){
                HttpsURLConnection conn1=(HttpsURLConnection)url.openConnection();
                conn1.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(finalOldHost, session);
                    }
                });

                conn1.setSSLSocketFactory(new SDKSNISocketFactory(oldHost));
                conn = conn1;
            }else {
                conn = (HttpURLConnection) url.openConnection();
            }


            //防压缩
            conn.setRequestProperty("Accept-Encoding", "identity");
            // The request goes to the IP, so the Host header carries the original host name that
            // the server expects.
            if(!TextUtils.isEmpty(newUrlRequest)) {
                conn.setRequestProperty("Host", oldHost);
            }
            // The resume offset is the smaller of the temp file length and the .cfg value, and the
            // temp file is truncated to that offset. For example, a 45056-byte temp file with a
            // .cfg value of 40960 is cut to 40960 and requested from "bytes=40960-". With no .cfg
            // file the offset is 0.
            File f = getTempDownloadFile(tempFileName);
            RandomAccessFile randomAccessFile = new RandomAccessFile(f, "rw");
            output = randomAccessFile;
            lastCachedFileSize = safeGetLastLength(tempFileName, randomAccessFile.length());
            randomAccessFile.setLength(lastCachedFileSize);
            // An open-ended Range request is sent unless the cached length already equals a
            // positive expectFileSize. In that case the file pointer stays at 0 and the whole body
            // is rewritten.
            if (!(loadInfo.expectFileSize > 0 && lastCachedFileSize == loadInfo.expectFileSize)) {
                //随机访问文件，可以指定断点续传的起始位置
                conn.setRequestProperty("Range", genRangeProperty(lastCachedFileSize));
                randomAccessFile.seek(lastCachedFileSize);
            } else {
                lastCachedFileSize = 0;
            }

            //超时时间
            conn.setConnectTimeout(15000);
            //读取超时时间
            conn.setReadTimeout(10000);



            // The request headers are copied before connect(), because
            // URLConnection.getRequestProperties throws IllegalStateException once the connection
            // is made.
            if(null != conn.getRequestProperties()){
                Iterator<Map.Entry<String, List<String>>> entries = conn.getRequestProperties().entrySet().iterator();
                Map<String, String> res=new HashMap<>();
                while(entries.hasNext()){
                    Map.Entry<String, List<String>> entry=entries.next();
                    res.put(entry.getKey()+" ",entry.getValue().toString());
                }
                httpBundleInfo.setRequestHeaders(res);
            }
            conn.connect();
            // getResponseCode sends the request if it has not been sent yet, so timeouts and TLS
            // verification failures are raised here and handled by the catch blocks below.
            httpBundleInfo.setResponseCode(conn.getResponseCode());
            httpBundleInfo.setResponseContent(conn.getResponseMessage());
            if(null != conn.getHeaderFields()){
                Iterator<Map.Entry<String, List<String>>> entries = conn.getHeaderFields().entrySet().iterator();
                Map<String, String> res=new HashMap<>();
                while(entries.hasNext()){
                    Map.Entry<String, List<String>> entry=entries.next();
                    // A null key, such as the status line in the response headers, becomes the
                    // string "null " after concatenation.
                    res.put(entry.getKey()+" ",entry.getValue().toString());
                }
                httpBundleInfo.setResponseHeaders(res);
            }

            // A 200 reply to a Range request means the server ignored the range. The cached bytes
            // are discarded so the full body is not appended after them.
            if (lastCachedFileSize > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The server sent the whole body, so the temp file is written from the start.
                randomAccessFile.setLength(0);
                randomAccessFile.seek(0);
                lastCachedFileSize = 0;
            }
            // For HTTP error responses getInputStream throws an IOException, which is reported
            // with ERROR_CODE_NETWORK_NOT_AVAILABLE.
            input = conn.getInputStream();
            int contentLength = conn.getContentLength();
            // The total equals the body length plus the resume offset. For example, a 206 reply
            // with Content-Length 150000 and 50000 cached bytes gives 200000. A missing length
            // gives -1, which disables progress reports and the end-of-file .cfg write.
            fileSize = contentLength < 0 ? -1 : contentLength + lastCachedFileSize;
            if(application!=null)
                RNBundleUpdateManager.getInstance().getRNCacheClear().checkStorageFill(application,fileSize);
            byte[] buffer = new byte[WRITE_BUFFER_LENGTH];
            int len = 0;
            int total = 0;
            // Returning here skips both onSucceed and onFailed, although the finally block still
            // closes the streams and the connection.
            if (downloaderListenerWrapper.onLoad(fileSize)) {
                return null;
            }
            long startTime = System.currentTimeMillis();

            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                downLoadFileSize += len;
                ++total;
                // Progress is saved periodically and once the byte count reaches the known total,
                // so the .cfg file matches the finished temp file.
                if (((total % CACHE_FREQ) == 0) || (fileSize > 0 && downLoadFileSize + lastCachedFileSize >= fileSize)) {
                    writeConfig(tempFileName, (downLoadFileSize + lastCachedFileSize));
                }
                // Progress is reported with the temp file path, not the target path.
                downloaderListenerWrapper.updateProgress(tempFileName, fileSize, downLoadFileSize, lastCachedFileSize, startTime);
                // The stop flag is checked only after a buffer has been written and counted, so a
                // blocked read delays the stop until it returns or times out.
                if (mStop) {
                    throw new StopDownloadException();
                }
            }
            // If the rename fails, the download is treated as failed, and errCode stays -1.
            if (!f.renameTo(downloadedFile)) {
                downloadFailed = true;
            }

        } catch (MalformedURLException e) {
            // SocketTimeoutException, SSLPeerUnverifiedException and MalformedURLException are all
            // IOException subclasses, so they must be caught before the IOException clause to get
            // their own codes.
            downloadFailed = true;
            errCode = ERROR_CODE_MALFORMED_URL;
            httpBundleInfo.setErrorMessage(getExceptionAllinformation(e));
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            downloadFailed = true;
            errCode = 110005;
            httpBundleInfo.setErrorMessage(getExceptionAllinformation(e));
            e.printStackTrace();
        } catch (SSLPeerUnverifiedException e) {
            downloadFailed = true;
            errCode = 110020;
            httpBundleInfo.setErrorMessage(getExceptionAllinformation(e));
            e.printStackTrace();
        } catch (IOException e) {
            downloadFailed = true;
            errCode = ERROR_CODE_NETWORK_NOT_AVAILABLE;
            httpBundleInfo.setErrorMessage(getExceptionAllinformation(e));
            e.printStackTrace();
        } catch (StopDownloadException e) {
            // The .temp and .cfg files are kept, so a later call to download resumes from the last
            // recorded offset.
            downloadFailed = true;
            errCode = ERROR_CODE_STOP_DOWNLOAD;
            httpBundleInfo.setErrorMessage(getExceptionAllinformation(e));
            e.printStackTrace();
        } catch (Exception e) {
            downloadFailed = true;
            errCode = ERROR_CODE_OTHER;
            httpBundleInfo.setErrorMessage(getExceptionAllinformation(e));
            e.printStackTrace();
        } finally {
            closeStream(input);
            // closeStream returns false for a null stream. output is null only when an exception
            // came before the file was opened or when the method returned early for an existing
            // target.
            if (!closeStream(output)) {
                downloadFailed = true;
            }
            if (conn != null) {
                conn.disconnect();
            }
        }


        // On success, the bytes reported equal this session's bytes plus the resume offset, and
        // the .cfg file is deleted only after onSucceed returns.
        if (null != downloadedFile && !downloadFailed) {
            LogUtil.d(TAG, "File: " + loadInfo.fileUrl + " download complete");
            httpBundleInfo.setBundleDownloadStartTime(downloadStartTime);
            httpBundleInfo.setBundleDownloadEndTime(System.currentTimeMillis());
            long downloadSuccessTime=System.currentTimeMillis()-downloadStartTime;
            downloaderListenerWrapper.onSucceed(downloadedFile.getAbsolutePath(), downLoadFileSize + lastCachedFileSize, fileSize, downloadSuccessTime,httpBundleInfo);
            // The temp file has already been renamed, so only its .cfg file is left to remove.
            deteleConfig(tempFileName);
            return downloadedFile.getAbsolutePath();
        } else {
            LogUtil.e(TAG, "File:" + loadInfo.fileUrl + " download failed");
            long downloadErrorTime=System.currentTimeMillis()-downloadStartTime;
            httpBundleInfo.setDownloadfailedTime(downloadErrorTime);
            httpBundleInfo.setDownloadfailedFileLength(downLoadFileSize);
            httpBundleInfo.setBundleDownloadStartTime(downloadStartTime);
            httpBundleInfo.setBundleDownloadEndTime(System.currentTimeMillis());
            // onFailed receives the original URL, not a file path, together with the code chosen
            // by the matching catch clause.
            downloaderListenerWrapper.onFailed(loadInfo.fileUrl, errCode,httpBundleInfo);
            return null;
        }

    }

    private String getNewFileUrl(String oldHost, URI uri) {
        String dnsIp="";
        String fileUrl="";
        try {
            // 先通过反射的方式获取 DNSManager 的实例
            Class<?> mDNSManagerClass = Class.forName("com.calbedor.net.dns.DNSManager");
            Method mDNSManagerGetInstanceMethod = mDNSManagerClass.getDeclaredMethod("getInstance");
            mDNSManagerGetInstanceMethod.setAccessible(true);
            Object mDNSManager = mDNSManagerGetInstanceMethod.invoke(null);

            // 拿到 queryValidIP 方法解析域名，返回值是一个 DNSIP 对象
            Method queryValidIPMethod = mDNSManagerClass.getMethod("queryValidIP", String.class);
            Object mDNSIP = queryValidIPMethod.invoke(mDNSManager, oldHost);
            // A null result leaves dnsIp empty, and the method then returns "".
            if (mDNSIP != null) {
                //拿到 ip 地址
                Class<?> mDNSIPClass = Class.forName("com.calbedor.net.dns.bean.DNSIP");
                Method iPMethod = mDNSIPClass.getMethod("getIP");
                iPMethod.setAccessible(true);
                dnsIp = (String) iPMethod.invoke(mDNSIP);
            }
        } catch (Exception e) {
            return fileUrl;
        }

        if (TextUtils.isEmpty(dnsIp)) {
            fileUrl= "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(uri.getScheme()).append(":").append("//");

            String userInfo = uri.getRawUserInfo();
            if(!TextUtils.isEmpty(userInfo))
                sb.append(userInfo).append("@");
            sb.append(dnsIp);

            int port = uri.getPort();
            if (port != -1)
                sb.append(":").append(port);

            sb.append(uri.getRawPath());

            String query = uri.getRawQuery();
            if(!TextUtils.isEmpty(query))
                sb.append("?").append(query);

            String fragment = uri.getRawFragment();
            if(!TextUtils.isEmpty(fragment))
                sb.append("#").append(fragment);
            fileUrl=sb.toString();
        }
        return fileUrl;
    }

    /**
     * 停止下载
     */
    public void stop() {
        // Only sets the flag. The download loop raises StopDownloadException after its current
        // read returns.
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
     * 获取下载生成的临时文件
     *
     * @param fileName 临时文件名
     * @return 临时文件
     * @throws IOException IO异常
     */
    private File getTempDownloadFile(String fileName) throws IOException {

        // An existing temp file is reused as-is, which is what makes resuming possible. Its length
        // is checked against the .cfg value afterwards.
        File f = new File(fileName);
        if (!f.exists()) {
            f.createNewFile();
        } else {
            LogUtil.v(TAG, "getTempDownloadFile, Exists-->" + fileName);
        }
        return f;
    }

    /**
     * 产生断点续传的Range属性
     *
     * @param lastLength 断点续传的进度
     * @return 返回属性字符串
     */
    private String genRangeProperty(long lastLength) {
        LogUtil.i(TAG, "safeGetLastLength-->" + lastLength);
        // Builds an open-ended range from the offset to the end of the file. For example, 40960
        // gives "bytes=40960-".
        return "bytes=" + lastLength + "-";
    }

    /**
     * 安全的获取断点的位置   临时文件的长度和配置文件中存储的记录进行双重验证，避免误操作导致文件大小始终不一样
     *
     * @param fileName 下载文件路径
     * @param length   临时文件长度
     * @return 断点的位置
     */
    private long safeGetLastLength(String fileName, long length) {
        // Taking the minimum guards against a temp file that holds bytes written after the last
        // .cfg update. A temp file with no .cfg file gives 0, which restarts the download from the
        // beginning.
        return Math.min(length, readConfig(fileName));
    }

    /**
     * 读取配置文件.cfg，获取到之前下载的进度
     *
     * @return 之前下载的进度
     */
    private long readConfig(String fileName) {
        // The config file holds the decimal text written by writeConfig. A single read of up to 32
        // bytes covers any long, since a long has at most 19 digits plus a sign.
        File config = new File(getDownloadConfigFile(fileName));
        long length = 0;
        // 判断配置文件是否存在
        if (null != config && config.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(config);
                byte[] buffer = new byte[32];
                // 从输入流中读取到数据，把字节数传给size
                int size = is.read(buffer);
                if (size > 0) {
                    // 对读取出来的字节数组进行解码
                    length = StringUtils.getLong(new String(buffer, 0, size), 0);
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeStream(is);
            }
        }
        return length;
    }

    /**
     * 将下载的进度写入.cfg文件
     *
     * @param fileName 下载文件路径
     * @param length   下载进度
     * @return 是否成功将配置写入文件
     */
    private boolean writeConfig(String fileName, long length) {
        // FileOutputStream truncates the file, so each call replaces the previous offset. The
        // returned value reflects only whether the stream closed.
        String content = StringUtils.Long2Str(length);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getDownloadConfigFile(fileName));
            fos.write(content.getBytes());
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return closeStream(fos);
        }
    }
    /**
     * Renders the full stack trace as text, which download stores as the error message in
     * HttpBundleInfo.
     */
    private static String getExceptionAllinformation(Throwable ex) {
        String ret = null;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        ex.printStackTrace(pw);
        pw.flush();
        sw.flush();
        ret = sw.toString();
        return ret;
    }
    /**
     * 下载完成,删除配置文件
     *
     * @param fileName 下载的文件
     */
    private void deteleConfig(String fileName) {
        // Receives the temp file path, so it deletes the ".temp.cfg" file.
        FileUtil.deleteFile(getDownloadConfigFile(fileName));
    }

    /**
     * 获取该下载对应的配置文件路径
     *
     * @param fileName 文件名
     * @return 配置文件路径
     */
    private String getDownloadConfigFile(String fileName) {
        // Adds ".cfg" to the given path. download always passes the temp path, giving target plus
        // ".temp.cfg".
        return fileName + DOWNLOAD_CONFIG_FILE_SUFFIX;
    }

    /**
     * 关闭输入输出流
     *
     * @return true成功，false失败
     */
    private boolean closeStream(Closeable c) {
        // Returns false both for a null stream and for a close that throws, so callers cannot tell
        // these two cases apart.
        boolean ret = false;
        if (c != null) {
            try {
                c.close();
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * 获取文件网络地址
     */
    public String getFileUrl() {
        // Returns null until download has been called at least once.
        return mFileUrl;
    }

    /**
     * 获取文件存放路径
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 停止下载异常
     */
    class StopDownloadException extends Exception {
        /**
         * Thrown inside the read loop when mStop is set, and caught in download to report
         * ERROR_CODE_STOP_DOWNLOAD. It carries no message.
         */
        public StopDownloadException() {
        }
    }
}
