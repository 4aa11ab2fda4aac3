/*
 * Downloads one task's file on a low-priority background thread. run fetches the task URL with an
 * HTTP GET and follows 3xx Location headers by calling download again. On a 200 response it names
 * the file, stops on duplicates or existing copies, streams the body into a temp file, checks the
 * size and renames the file. Each outcome reaches the callback as a task with a numeric status and
 * text, and failures are also reported with the task's failed-URL parameters. The cancel flag and
 * the lock/resumed pair are shared with other threads: threadResume releases a thread parked in
 * threadWait and can cancel it in the same call.
 */
package com.calbedor.advertsdk.common.web.download;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.advertsdk.business.view.util.EncryptionUtil;
import com.calbedor.advertsdk.common.service.AdvertReportMonitor;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

public class DLDThread extends Thread {

    private static final String TAG = "DLDThread";

    /**
     * Size of the read buffer (512 KiB). Each read returns at most this much, so progress fires at
     * most once per chunk.
     */
    private static final int BUFFER_BLOCK = 512 * 1024;

    private DLDTaskDesc task;

    private IDLDCallback dldCallback;

    /**
     * Volatile because cancel and threadResume write it from other threads while this thread polls
     * it between steps and once per read. A blocking connect or read is not interrupted by it.
     */
    private volatile boolean isCanceled;
    private boolean hasBrokenPoint;

    /**
     * Set to the hash of the resolved file name once a 200 response passes the duplicate check; it
     * keeps its default of 0 before that.
     */
    public int threadId;

    /**
     * resumed is read and written only under lock and is never cleared, so a threadResume issued
     * before threadWait still lets the wait return at once.
     */
    private Object lock = new Object();
    private boolean resumed;

    public DLDThread(DLDTaskDesc task, IDLDCallback dldCallback) {
        this.task = task;
        this.dldCallback = dldCallback;
        setPriority(MIN_PRIORITY);
    }

    /**
     * Only raises the flag; the download stops at its next check, and most of those cancel exits
     * send no end callback.
     */
    public void cancel() {
        this.isCanceled = true;
    }

    public DLDTaskDesc getTask() {
        return task;
    }

    @Override
    public void run() {
        // Nothing happens, and no callback fires, if the thread was cancelled before starting, the
        // task is null or the URL is empty.
        if (!isCanceled && task != null) {
            String url = task.getDownloadUrl();
            if (!TextUtils.isEmpty(url)) {
                L.e("ad_pv", "download url:"+url);
                download(url);
            }
        }
    }

    private void download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // Automatic redirects are off so that the 3xx branch below resolves Location itself
            // and restarts download with the new URL.
            conn.setInstanceFollowRedirects(false);
            boolean broken = this.hasBrokenPoint;
            conn.setConnectTimeout(10*1000);
            conn.setReadTimeout(10*1000);

            // getResponseCode sends the request; a cancel that arrived meanwhile ends the method
            // here with no callback.
            int resCode = conn.getResponseCode();
            if (isCanceled) return;

            //处理重定向
            if (resCode == HttpURLConnection.HTTP_MOVED_PERM
                    || resCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || resCode == HttpURLConnection.HTTP_SEE_OTHER
                    || resCode == 307 || resCode == 308) {
                String location = conn.getHeaderField("Location");
                if (location != null) location = new URL(conn.getURL(), location).toString();
                if (!url.equals(location)) {
                    L.e("ad_pv", "download redirect to:"+location);
                    download(location);
                    return;
                }
            }

            // Any code outside 200–399 gives status 577 plus a report carrying the code.
            if (isStatusCodeError(resCode)) {
                L.e("ad_pv", "download failed, error responseCode:"+resCode);
                notifyEnd(577, "下载失败");
                AdvertReporter.sendReportOnce(task.appendFailedUrlParam(577, "http response code:"+resCode));
            } else  if (resCode == HttpURLConnection.HTTP_OK) {
                onResponseHTTP_OK(conn);
            } else if (resCode == HttpURLConnection.HTTP_PARTIAL) {
                L.e("ad_pv", "download failed, HTTP_PARTIAL is not supported.");
                notifyEnd(555, "下载失败");
            } else {
                L.e("ad_pv", "download failed, unhandled responseCode:"+resCode);
                notifyEnd(577, "下载失败");
                AdvertReporter.sendReportOnce(task.appendFailedUrlParam(577, "http response code:"+resCode));
            }
        } catch (IOException e) {
            isCanceled = true;
            notifyEnd(500, "网络异常，下载取消");
            AdvertReporter.sendReportOnce(task.appendFailedUrlParam(500));
        } catch (Exception e) {
            L.e("ad_pv", "download failed, Exception:"+e.getMessage());
            isCanceled = true;
            notifyEnd(555, "下载失败");
            AdvertReporter.sendReportOnce(task.appendFailedUrlParam(555, e.getMessage()));
        } finally {
            // Each level of redirect recursion disconnects its own connection, the innermost
            // first.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Handles a 200 response from naming the file to the final callbacks. Any exception deletes
     * the temp file and is rethrown for download to turn into status 500 or 555.
     */
    private void onResponseHTTP_OK(HttpURLConnection conn) throws Exception {

        try{
            // Diagnostics are wrapped so a failure here, including in getConnIps, never stops the
            // download.
            String start_info = String.valueOf(conn.getHeaderFields());
            AdvertReportMonitor.reportDLDError(task, "下载开始-服务器信息"
                + "/" + task.getDownloadUrl()
                + "/" + getConnIps(conn)
                + "/" + start_info);
        }catch (Exception e){

        }

        InputStream input = null;
        OutputStream output = null;
        File tempFile = null;

        try {
            // The name is resolved first because the duplicate check hashes it.
            task.downloadFileName = parseFileName(conn.getURL().toString(), conn.getHeaderField("Content-Disposition"));

            int hashId = DLDApkHelper.hash(task.downloadFileName);
            // Two URLs that resolve to the same file name share a hash, so the later thread ends
            // with status 111 before touching the disk and keeps threadId 0.
            if (DLDManager.getInstance().isThreadExist(hashId)) { //该文件任务已存在，重复提交
                notifyEnd(111, "正在下载");
                return;
            } else {
                this.threadId = hashId;
                this.task.notificationId = hashId;
            }

            // Unless newFile is "1", the first matching file is reused and reported with status
            // 888. With "1", every match is deleted and the file is downloaded again.
            if(!"1".equals(task.newFile)) {
                File containsFiles[] = DLDDiskHelper.containsFile(task.downloadFileName); //判断是否存在同名文件
                if (containsFiles != null && containsFiles.length > 0) {
                    task.savePath = containsFiles[0].getAbsolutePath();
                    task.packageName = DLDApkHelper.getPackageName(AdvertSDKConfig.getContext(), task.savePath);
                    notifyEnd(888, "文件已存在");
                    return;
                }
            }else{
                // 先删除已存在的同名文件，再重新下载
                File[] allFiles = DLDDiskHelper.fetchAllFiles(task.downloadFileName);
                if(allFiles!=null&&allFiles.length>0){
                    for(File file : allFiles){
                        file.delete();
                    }
                }
            }

            input = conn.getInputStream();
            // getContentLength returns -1 when the length is unknown or exceeds the int range;
            // such a value passes the space check but fails the size check after the body is read.
            task.maxSize = conn.getContentLength();
            if (task.maxSize > DLDDiskHelper.getAvailableSpace()) { //无足够空间
                // Zero available space is treated as missing storage permission; both cases send
                // status 502.
                if(DLDDiskHelper.getAvailableSpace() == 0){
                    notifyEnd(502, "缺少存储权限，无法下载，请检查设置");
                }else {
                    notifyEnd(502, "存储空间不足，无法下载");
                }
                AdvertReporter.sendReportOnce(task.appendFailedUrlParam(502));
                return;
            }

            tempFile = DLDDiskHelper.createTempFile(task.downloadFileName);
            if (tempFile == null) {
                L.e("ad_pv", "download failed, cannot create file.");
                notifyEnd(502, "下载失败");
                AdvertReporter.sendReportOnce(task.appendFailedUrlParam(502));
                return;
            }

            // Unless the network mode is "1", status 99 is announced and the thread blocks until
            // threadResume. threadResume(true) then cancels it at the next check.
            if(!"1".equals(AdvertDeviceHelper.getNetWorkMode())){
                L.i("ad_pv", "thread wait...");
                notifyBegin(99);
                threadWait();
            }
            L.i("ad_pv", "thread continue...");

            // Cancellation here deletes the temp file without sending an end callback.
            if (this.isCanceled) {
                tempFile.delete();
                return;
            }

            // notifyBegin also resets currentSize to 0, so the running sum below counts only this
            // body.
            notifyBegin(100);
            AdvertReporter.sendReportOnce(task.beginDownloadUrl);

            output = new FileOutputStream(tempFile);
            byte[] bytes = new byte[BUFFER_BLOCK];
            int count = 0;

            // The read happens before the cancel test, so a chunk read after cancel is dropped and
            // the temp file is deleted below.
            while((count = input.read(bytes)) != -1 && !isCanceled){
                output.write(bytes, 0, count);
                task.currentSize += count;
                notifyProgress(task.currentSize);
            }

            if (isCanceled) {
                tempFile.delete();
                return;
            }

            output.flush();

            // Example: maxSize 1000 with 998 bytes received, or maxSize -1 after a full body, both
            // end with status 566.
            if (task.maxSize <= 0 || task.maxSize != task.currentSize) {
                L.e("ad_pv", "download failed, file size error.");
                notifyEnd(566, "下载失败");
                AdvertReporter.sendReportOnce(task.appendFailedUrlParam(566));
                return;
            }

            // An empty result from renameFile leaves the temp path as savePath.
            String filePath = DLDDiskHelper.renameFile(tempFile, task.downloadFileName); //去除临时文件标记
            if(!TextUtils.isEmpty(filePath)){
                task.savePath = filePath;
            }else {
                task.savePath = tempFile.getAbsolutePath();
            }
            task.packageName = DLDApkHelper.getPackageName(AdvertSDKConfig.getContext(), task.savePath); //apk全路径
            notifyEnd(200, "下载完成，点击安装");

            // The finish report is sent only after the end callback with status 200.
            AdvertReporter.sendReportOnce(task.finishDownloadUrl);

            // Wrapped so that a failure while reading the package or computing the MD5, after
            // success was announced, cannot reach the outer catch and delete the file.
            try{
                File finaleApk = null;
                if(!TextUtils.isEmpty(filePath)){
                    finaleApk = new File(filePath);
                }else {
                    finaleApk = new File(tempFile.getAbsolutePath());
                }
                String packageName = DLDApkHelper.getPackageName(AdvertSDKConfig.getContext(), finaleApk.getAbsolutePath());
                String versionName = DLDApkHelper.getVersionName(AdvertSDKConfig.getContext(), finaleApk.getAbsolutePath());
                AdvertReportMonitor.reportDLDError(task, "下载成功-安装包信息"
                        + "/" + finaleApk.length()
                        + "/" + EncryptionUtil.getFileMD5String(finaleApk)
                        + "/" + packageName
                        + "/" + versionName
                );
            }catch (Exception e){

            }
        } catch (Exception e) {
            if (tempFile != null) tempFile.delete();
            throw e;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) { }
            }
        }

    }

    private void onResponseHTTP_PARTIAL(HttpURLConnection conn) throws Exception {
        BufferedInputStream in = null;

        try {
            task.downloadFileName = parseFileName(conn.getURL().toString(), conn.getHeaderField("Content-Disposition"));

            InputStream input = conn.getInputStream();
            task.maxSize = conn.getContentLength();
            in = new BufferedInputStream(input);

            if (task.maxSize > DLDDiskHelper.getAvailableSpace()) { //无足够空间
                notifyEnd(502, "存储空间不足，无法下载");
                return;
            }

            notifyEnd(555, "下载失败，无法创建文件");
            L.e("ad_pv", "download failed, cannot create file.");
        } catch (Exception e){
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Tries the URL, then the Content-Disposition header, then a default derived from the URL,
     * moving on whenever a step yields null or empty. Each step passes through lastPathSegment so
     * only a bare file name is kept.
     */
    private String parseFileName(String url, String disposi) {
        String apkName = lastPathSegment(DLDApkHelper.findApkNameFromUrl(url));
        if (TextUtils.isEmpty(apkName)) {
            apkName = lastPathSegment(DLDApkHelper.parseFileNameFromContentDisposition(disposi));
        }

        if (TextUtils.isEmpty(apkName)) {
            apkName = lastPathSegment(DLDApkHelper.makeDefaultApkNameFromUrl(url));
        }

        return apkName;
    }

    private static String lastPathSegment(String name) {
        if (name == null) return null;
        // The later of '/' and '\\' wins, e.g. "x/y\\z.apk" gives index 3 and "z.apk". With no
        // separator the index is -1 and the whole name is kept. A trailing separator, "." or ".."
        // yields "", which makes parseFileName try its next source.
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String segment = name.substring(sep + 1);
        if (".".equals(segment) || "..".equals(segment)) return "";
        return segment;
    }

    /**
     * 2xx、3xx 以外的 Http Code 视为错误
     */
    private boolean isStatusCodeError(int responseCode) {
        // Integer division keeps 200–399: 302/100 is 3 and passes, while 199 and 404 count as
        // errors.
        if (responseCode/100 == 2 || responseCode/100 == 3) return false;
        return true;
    }

    /**
     * The cancel flag is set before notifying, so the woken thread sees it at its next check.
     */
    public void threadResume(boolean isCancel){
        this.isCanceled = isCancel;
        synchronized (lock) {
            resumed = true;
            lock.notifyAll();
        }
    }

    public void threadWait(){
        try {
            synchronized (lock) {
                while (!resumed) {
                    // The loop re-checks resumed after spurious wakeups. An interrupt is logged
                    // and ends the wait, and the download then continues unless cancelled.
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            L.e(e);
        }
    }

    /**
     * Clears the progress counter even for status 99, then sends a clone with the given status; if
     * clone returns null, no begin callback is made.
     */
    private void notifyBegin(int status){
        task.currentSize = 0;
        DLDTaskDesc d = task.clone();
        if (d != null) {
            d.desc = "开始下载";
            d.status = status;
            dldCallback.onBegin(d);
        }
    }

    /**
     * Unlike begin and end, progress passes the live task, so the listener sees later changes this
     * thread makes to it.
     */
    private void notifyProgress(int newSize) {
        task.currentSize = newSize;
        task.desc = "正在下载";
        task.status = 111;
        this.dldCallback.onProgress(task);
    }

    /**
     * The listener gets a clone carrying status and text, so the shared task's own status is not
     * changed here.
     */
    private void notifyEnd(int status, String desc) {
        DLDTaskDesc d = task.clone();
        if (d != null) {
            d.desc = desc;
            d.status = status;
            dldCallback.onEnd(d);
        }
    }

    /**
     * 获取连接的Ip.
     */
    private String getConnIps(HttpURLConnection conn){
        try{
            // Retrieve the internal HttpEngine instance of the HttpUrlConnection
            Object httpEngine = conn;
            String httpsKHostName = "HttpsURLConnectionImpl";
            // An HTTPS connection of this class wraps the HTTP one in its delegate field, which
            // holds the engine.
            if(httpsKHostName.equals(conn.getClass().getSimpleName())){
                Field delegateField = conn.getClass().getDeclaredField("delegate");
                delegateField.setAccessible(true);
                httpEngine = delegateField.get(conn);
            }

            Field httpEngineField = httpEngine.getClass().getDeclaredField("httpEngine");
            httpEngineField.setAccessible(true);
            httpEngine = httpEngineField.get(httpEngine);

            // Retrieve the internal StreamAllocation of the HttpEngine
            Field streamAllocationField = httpEngine.getClass().getDeclaredField("streamAllocation");
            streamAllocationField.setAccessible(true);
            Object streamAllocation = streamAllocationField.get(httpEngine);

            // Retrieve the connection of the StreamAllocation and its route
            Field connectionField = streamAllocation.getClass().getDeclaredField("connection");
            connectionField.setAccessible(true);
            Object connection = connectionField.get(streamAllocation);
            Method getRouteMethod = connection.getClass().getMethod("getRoute");
            getRouteMethod.setAccessible(true);
            Object route = getRouteMethod.invoke(connection);
            // Retrieve the host address from the route's socket address
            Field inetSocketAddressField = route.getClass().getDeclaredField("inetSocketAddress");
            inetSocketAddressField.setAccessible(true);
            InetSocketAddress socketAddress = (InetSocketAddress) inetSocketAddressField.get(route);
            return socketAddress.getAddress().getHostAddress();
        }catch (Exception ex){
            Log.i(TAG, null, ex);
            try{
                StringBuilder ips = new StringBuilder();
                for(InetAddress ip : InetAddress.getAllByName(conn.getURL().getHost())){
                    ips.append(ip.getHostAddress()).append(",");
                }
                // Drops the trailing comma; with no addresses the result stays "".
                if (ips.length() > 0) {
                    ips.deleteCharAt(ips.length() - 1);
                }
                return ips.toString();
            }catch (Exception ex1){
                Log.i(TAG, null, ex1);
                return "";
            }
        }
    }
}
