/*
 * Downloads one advert task's file over HTTP GET on a background thread and reports each stage to
 * an IDLDCallback and to third-party report URLs. run hands the task's URL to download, which
 * follows 3xx responses itself by recursing with the Location header, maps bad status codes and
 * exceptions to end statuses, and passes a 200 response to onResponseHTTP_OK. That method resolves
 * a file name, skips duplicate tasks and existing files, checks disk space, streams into a
 * temporary file and renames it once the byte count matches Content-Length. The task object and
 * the volatile cancel flag are shared with other threads, and a download that blocks in threadWait
 * continues only after threadResume is called, even if that call came first.
 */
package com.calbedor.advertlib.business.download;

import android.text.TextUtils;

import com.calbedor.advertlib.common.pv.ADPVPushManager;
import com.calbedor.advertlib.common.util.AdvertDevice;
import com.calbedor.advertlib.common.util.L;
import com.calbedor.advertsdk.common.web.download.DLDDiskHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.logsystem.AHLogSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DLDThread extends Thread {

    /** 数据缓存块 */
    private static final int BUFFER_BLOCK = 512 * 1024;

    /**
     * Its methods are called synchronously on this download thread, so a slow callback slows the
     * transfer itself.
     */
    private IDLDCallback dldCallback;

    /** 下载线程ID */
    public int threadId;

    /** 下载任务 */
    private DLDTaskDesc task;

    /** 是否点击取消 */
    private volatile boolean isCanceled = false;

    /** 断点续传 */
    private boolean hasBrokenPoint;

    /**
     * Monitor for the wait/notify handshake between threadWait and threadResume; it also guards
     * resumeSignaled.
     */
    private Object lock = new Object();

    /**
     * Latch that remembers a resume signal, so a threadResume that arrives before threadWait still
     * releases the waiter. threadWait resets it to false after use.
     */
    private boolean resumeSignaled = false;

    public DLDThread(DLDTaskDesc task, IDLDCallback dldCallback) {
        this.task = task;
        this.dldCallback = dldCallback;
        setPriority(Thread.MIN_PRIORITY);
    }

    public void cancel() {
        // This only sets the flag; a thread blocked in threadWait stays blocked until
        // threadResume, and a blocked read returns only on data, end of stream or the 10 s read
        // timeout.
        this.isCanceled = true;
    }

    public DLDTaskDesc getTask() {
        return task;
    }

    @Override
    public void run() {
        // Cancelling before start, a null task or an empty URL ends the thread without any
        // callback.
        if (isCanceled) {
            return;
        }
        if (task == null) {
            return;
        }
        String downloadUrl = task.getDownloadUrl();

        if (!TextUtils.isEmpty(downloadUrl)) {
            L.e("ad_pv", "download url:" + downloadUrl);
            download(downloadUrl);
        }
    }

    private void download(String downloadUrl) {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            // Redirects are turned off so the 3xx branch below can read Location and restart the
            // download with it.
            conn.setInstanceFollowRedirects(false);

            if (hasBrokenPoint) {
            }
            
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // The request is sent here; a connect or read failure surfaces as an IOException in
            // the catch below.
            final int responseCode = conn.getResponseCode();
            
            if (isCanceled) {
                return;
            }
            
            // The recursive call opens its own connection, and this call's finally disconnects the
            // old one after it returns. If Location equals the current URL, a 302 falls through:
            // isStatusCodeError(302) gives 302/100 = 3, so it is not an error, but it is neither
            // 200 nor 206 and ends as an unhandled response.
            if (responseCode == 301 || responseCode == 302 || responseCode == 303
                    || responseCode == 307 || responseCode == 308) {
                String cLocation = conn.getHeaderField("Location");
                if (!downloadUrl.equals(cLocation)) {
                    L.e("ad_pv", "download redirect to:" + cLocation);
                    download(cLocation);
                    return;
                }
            }

            // Any status outside 2xx and 3xx, such as 404 or 500, ends as a bad URL and is also
            // reported to the third party.
            if (isStatusCodeError(responseCode)) {
                L.e("ad_pv", "download failed, error responseCode:" + responseCode);
                notifyEnd(DLDTaskDesc.STATUS_END_FAILED_BAD_URL, "下载失败");
                //第三方广告，错误下载链接
                ADPVPushManager.sendThirdAdReport(task.appendFailedUrlParam(DLDTaskDesc.STATUS_END_FAILED_BAD_URL));
                return;
            }

            if (responseCode == HttpURLConnection.HTTP_OK) {
                onResponseHTTP_OK(conn);
            } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                L.e("ad_pv", "download failed, HTTP_PARTIAL is not supported.");
                notifyEnd(DLDTaskDesc.STATUS_END_FAILED_UNKNOWN, "下载失败");
            } else {
                L.e("ad_pv", "download failed, unhandled responseCode:" + responseCode);
                notifyEnd(DLDTaskDesc.STATUS_END_FAILED_UNKNOWN, "下载失败");
            }

        } catch (IOException e) {
            isCanceled = true;
            notifyEnd(DLDTaskDesc.STATUS_END_FAILED_NET, "网络异常，下载取消");   
            //第三方广告,网络异常
            ADPVPushManager.sendThirdAdReport(task.appendFailedUrlParam(DLDTaskDesc.STATUS_END_FAILED_NET));
        } catch (Exception e) {
            // Besides the end callback and third-party report, this path sends the URL, status,
            // description and message to the log system's error report.
            L.e("ad_pv", "download failed, Exception:" + e.getMessage());
            isCanceled = true;
            notifyEnd(DLDTaskDesc.STATUS_END_FAILED_UNKNOWN, "下载失败");           
            //第三方广告,未知异常
            ADPVPushManager.sendThirdAdReport(task.appendFailedUrlParam(DLDTaskDesc.STATUS_END_FAILED_UNKNOWN));
            //将下载未知错误上报给日志中心
	        AHLogSystem.reportErrorLog(null, task.getDownloadUrl(), null, task.status,
	        		null,null, 138000, 138001, task.desc+e.getMessage(), null);
        } finally {
            // Runs on every path, including after a recursive redirect call has returned.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {

                }
            }
        }
    }

    private void onResponseHTTP_OK(HttpURLConnection conn) throws Exception {
        InputStream input = null;
        OutputStream output = null;
        File desFile = null;

        try {
            task.downloadFileName = parseFileName(conn.getURL().toString(),
                    conn.getHeaderField("Content-Disposition"));

            // Tasks that resolve to the same file name get the same id. If the manager already has
            // a thread with it, this one ends with the progress status instead of downloading.
            // threadId is assigned only after this check.
            int tId = DLDApkHelper.hash(task.downloadFileName);
            boolean isDownloading = DLDManager.getInstance().isThreadExist(tId);

            if (isDownloading) {
                notifyEnd(DLDTaskDesc.STATUS_UPDATE_PROGRESS, "正在下载");
                return;
            }

            threadId = tId;
            task.notificationId = tId;

            // When a file with this name is already on disk, the task ends with the first match's
            // path and package name, and no body bytes are read.
            File[] files = DLDDiskHelper.containsFile(task.downloadFileName);
            if (files != null && files.length > 0) {
                task.savePath = files[0].getAbsolutePath();
                task.packageName = DLDApkHelper.getPackageName(AHBaseApplication.getContext(), task.savePath);

                notifyEnd(DLDTaskDesc.STATUS_END_FILE_EXITED, "文件已存在");
                return;
            }

            input = conn.getInputStream();
            // getContentLength gives -1 when the length is unknown. -1 passes the space check, but
            // the size check after the loop then fails the download because maxSize <= 0.
            task.maxSize = conn.getContentLength();
            if (task.maxSize > DLDDiskHelper.getAvailableSpace()) {
                notifyEnd(DLDTaskDesc.STATUS_END_FAILED_DISK_FULL, "存储空间不足，无法下载");
                //第三方广告-磁盘空间不足
                ADPVPushManager.sendThirdAdReport(task.appendFailedUrlParam(DLDTaskDesc.STATUS_END_FAILED_DISK_FULL));
                return;
            }

            // A null result is reported with the disk-full status.
            desFile = DLDDiskHelper.createTempFile(task.downloadFileName);
            if (desFile == null) {
                L.e("ad_pv", "download failed, cannot create file.");
                notifyEnd(DLDTaskDesc.STATUS_END_FAILED_DISK_FULL, "下载失败");
                //第三方广告-磁盘空间不足
                ADPVPushManager.sendThirdAdReport(task.appendFailedUrlParam(DLDTaskDesc.STATUS_END_FAILED_DISK_FULL));
                return;
            }

            final String netMode = AdvertDevice.getNetWorkMode();
            // For any network mode other than "1", the thread reports the no-wifi preparing status
            // and blocks until threadResume. Calling threadResume(true) cancels the download at
            // this point.
            if (!"1".equals(netMode)) {
                L.i("ad_pv", "thread wait...");
                notifyBegin(DLDTaskDesc.STATUS_PREPARING_NO_WIFI);
                threadWait();
            }

            L.i("ad_pv", "thread continue...");
            if (isCanceled) {
                // The empty temporary file is removed before the cancel status is sent.
                desFile.delete();
                notifyEnd(DLDTaskDesc.STATUS_END_CANCELLED, "下载取消");
                return;
            } else {
                // notifyBegin also resets currentSize to 0, so the count in the loop starts fresh.
                notifyBegin(DLDTaskDesc.STATUS_START);
                //第三方广告，开始下载
                ADPVPushManager.sendThirdAdReport(task.beginDownloadUrl);
            }

            output = new FileOutputStream(desFile);

            byte[] buffer = new byte[BUFFER_BLOCK];
            int len = -1;

            while ((len = input.read(buffer)) != -1) {
                // Cancel is seen only after a read returns, and the block just read is not
                // written.
                if (isCanceled) {
                    break;
                }
                output.write(buffer, 0, len);
                task.currentSize += len;

                notifyProgress(task.currentSize);
            }

            if (isCanceled) {
                // After a cancel inside the loop the partial file is deleted; this branch sends no
                // end callback.
                if (desFile != null) {
                    desFile.delete();
                }
            } else {
                output.flush();

                // Example: with Content-Length 1048576, exactly 1048576 bytes counted succeeds,
                // while 1048000 ends with the bad-file status.
                if (task.maxSize <= 0 || task.maxSize != task.currentSize) {
                    L.e("ad_pv", "download failed, file size error.");
                    notifyEnd(DLDTaskDesc.STATUS_END_FAILED_BAD_FILE, "下载失败");
                    //第三方广告，文件大小错误
                    ADPVPushManager.sendThirdAdReport(task.appendFailedUrlParam(DLDTaskDesc.STATUS_END_FAILED_BAD_FILE));
                } else {
                    // An empty result from the rename leaves savePath on the temporary file.
                    String filePath = DLDDiskHelper.renameFile(desFile, task.downloadFileName);
                    if (!TextUtils.isEmpty(filePath)) {
                        task.savePath = filePath;
                    } else {
                        task.savePath = desFile.getAbsolutePath();
                    }
                    task.packageName = DLDApkHelper.getPackageName(AHBaseApplication.getContext(), task.savePath);
                    notifyEnd(DLDTaskDesc.STATUS_END_SUCCESS, "下载完成，点击安装");
                    //第三方广告，下载完成
                    ADPVPushManager.sendThirdAdReport(task.finishDownloadUrl);
                }
            }

        } catch (Exception e) {
            // The temporary file is removed before the exception goes back to download, which
            // sends the failure callbacks.
            if (desFile != null) {
                desFile.delete();
            }

            throw e;

        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {

                }
            }
        }
    }

    private void onResponseHTTP_PARTIAL(HttpURLConnection conn) throws Exception {
        InputStream input = null;
        OutputStream output = null;

        boolean isFileCreated = false;
        File desFile = null;

        try {

            task.downloadFileName = parseFileName(conn.getURL().toString(),
                    conn.getHeaderField("Content-Disposition"));

            input = conn.getInputStream();
            task.maxSize = conn.getContentLength();

            if (task.maxSize > DLDDiskHelper.getAvailableSpace()) {
                notifyEnd(DLDTaskDesc.STATUS_END_FAILED_DISK_FULL, "存储空间不足，无法下载");
                return;
            } else if (isFileCreated == false) {
                notifyEnd(DLDTaskDesc.STATUS_END_FAILED_UNKNOWN, "下载失败，无法创建文件");
                L.e("ad_pv", "download failed, cannot create file.");
                return;
            }

            final String netMode = AdvertDevice.getNetWorkMode();
            if (!"1".equals(netMode)) {
                L.i("ad_pv", "thread wait...");
                notifyBegin(DLDTaskDesc.STATUS_PREPARING_NO_WIFI);
                threadWait();
            }

            L.i("ad_pv", "thread continue...");
            if (isCanceled) {
                L.i("ad_pv", "task is cancelled");
                notifyEnd(DLDTaskDesc.STATUS_END_CANCELLED, "下载取消");
                return;
            } else {
                notifyBegin(DLDTaskDesc.STATUS_START);
            }

            output = new FileOutputStream(desFile, true);
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(output);
            BufferedInputStream bufferedInput = new BufferedInputStream(input);

            int len = -1;
            byte[] buffer = new byte[BUFFER_BLOCK];
            while ((len = bufferedInput.read(buffer)) != -1 && !isCanceled) {
                bufferedOutput.write(buffer, 0, len);
                task.currentSize += len;

                notifyProgress(task.currentSize);
            }

            bufferedOutput.flush();

            if (isCanceled) {
                if (isFileCreated) {
                    desFile.delete();
                }
            } else {
                output.flush();

                if (task.maxSize <= 0 || task.maxSize != task.currentSize) {
                    notifyEnd(DLDTaskDesc.STATUS_END_FAILED_UNKNOWN, "下载失败，文件不完整");
                    L.e("ad_pv", "download failed, file size error.");
                } else {
                    String filePath = DLDDiskHelper.renameFile(desFile,
                            task.downloadFileName);
                    if (!TextUtils.isEmpty(filePath)) {
                        task.savePath = filePath;
                    } else {
                        task.savePath = desFile.getAbsolutePath();
                    }
                    task.packageName = DLDApkHelper.getPackageName(AHBaseApplication.getContext(), task.savePath);

                    notifyEnd(DLDTaskDesc.STATUS_END_SUCCESS, "下载完成，点击安装");
                }
            }

        } catch (Exception e) {
            if (isFileCreated) {
                desFile.delete();
            }

            throw e;

        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {

                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Candidates are tried in order: an apk name found in the URL, then the Content-Disposition
     * header, then a default name built from the URL. The first non-empty result after baseName
     * wins. The URL is the one requested by this call, since redirects are not followed
     * automatically.
     */
    private String parseFileName(String url, String contentDisposition) {
        String fileName = baseName(DLDApkHelper.findApkNameFromUrl(url));

        if (TextUtils.isEmpty(fileName)) {
            fileName = baseName(DLDApkHelper.parseFileNameFromContentDisposition(contentDisposition));
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = baseName(DLDApkHelper.makeDefaultApkNameFromUrl(url));
        }

        return fileName;
    }

    /**
     * Cuts everything up to the last '/' or '\' and trims the rest. Example: "a/b\c.apk " gives
     * "c.apk", while "dir/", "." and ".." give null. A null or empty input is returned unchanged.
     */
    private static String baseName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(sep + 1).trim();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    private boolean isStatusCodeError(int sc) {
        // Integer division keeps the status class: 204 and 302 count as success, while 101, 404
        // and 500 count as errors.
        int line = sc / 100;
        return (line != 2 && line != 3);
    }

    public void threadResume(boolean isCanceled) {
        // The flag is written before the signal, so the woken thread reads the new value: false
        // resumes the download and true cancels it.
        this.isCanceled = isCanceled;
        synchronized (lock) {
            resumeSignaled = true;
            lock.notifyAll();
        }
    }

    public void threadWait() {
        try {
            synchronized (lock) {
                // The loop keeps waiting on spurious wakeups until the latch is set. Resetting it
                // afterwards makes the next threadWait block again.
                while (!resumeSignaled) {
                    lock.wait();
                }
                resumeSignaled = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void notifyBegin(int code) {
        // Resets the shared task's counter before the clone, so the begin callback always shows
        // zero progress.
        task.currentSize = 0;    
        
        // A null clone sends no begin callback.
        DLDTaskDesc taskBegin = task.clone();
        if (taskBegin != null) {
        	taskBegin.desc = "开始下载";
            taskBegin.status = code;
            dldCallback.onBegin(taskBegin);
        }
    }

    private void notifyProgress(int currentSize) {
        // Progress mutates the shared task and passes that same object, so receivers see later
        // changes made by this thread.
        task.currentSize = currentSize;
        task.desc = "正在下载";
        task.status = DLDTaskDesc.STATUS_UPDATE_PROGRESS;

        dldCallback.onProgress(task);
    }

    private void notifyEnd(int code, String desc) {
        // End callbacks get a clone carrying the end status and message, which leaves the shared
        // task's own status unchanged. A null clone sends no callback.
        DLDTaskDesc taskEnd = task.clone();
        if (taskEnd != null) {
            taskEnd.desc = desc;
            taskEnd.status = code;
            dldCallback.onEnd(taskEnd);
        }
    }
}
