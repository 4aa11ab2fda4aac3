/*
 * Downloads zip archives described by an OperateH5DownloadBean passed in the start intent, one
 * worker thread per zip URL, and saves each as <md5>.zip in the H5 zip directory. The threads map,
 * keyed by zip URL, is the shared registry: doStart adds an entry before the thread runs, and
 * doStop or doCancel removes it. Workers report through the handler with the URL as the message
 * object. The handler drops finished or failed entries and stops the service once the map is
 * empty, while onDestroy cancels downloads still registered.
 */
package com.miravex.autohome.business.popup.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.miravex.autohome.business.popup.bean.OperateH5DownloadBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载H5压缩包文件
 */

public class FileDownloadService extends Service {
    public static final String TAG = "FileDownloadService";

    public static final String BUNDLE_APP_ENTITY = "bundle_app_entity";

    public static final int MESSAGE_START = 1;
    public static final int MESSAGE_COMPLETION = 2;
    public static final int MESSAGE_EXCEPTION = 4;

    /**
     * An entry lives from doStart until the handler or onDestroy removes it; an empty map is the
     * signal to stop the service.
     */
    private Map<String, DownloadThread> threads = new HashMap<String, DownloadThread>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("-----A start download");
        // A null intent does nothing here and does not stop the service.
        if (intent != null) {
            OperateH5DownloadBean appEntity = (OperateH5DownloadBean) intent.getSerializableExtra(BUNDLE_APP_ENTITY);
            if (appEntity != null && !TextUtils.isEmpty(appEntity.getZipUrl())) {
                // A second request for a URL that is already downloading is ignored.
                if (!threads.containsKey(appEntity.getZipUrl())) {
                    doDownload(appEntity);
                }
            }
            // Stops immediately when this request started nothing and no other download is
            // registered; for a duplicate URL, the running download keeps the service alive.
            if (threads.size() == 0) {
                LogUtil.d(TAG, "onStartCommand -- stopSelf");
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (threads.size() > 0) {
            Iterator<Map.Entry<String, DownloadThread>> iterator = threads.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DownloadThread> entry = iterator.next();
                DownloadThread thread = entry.getValue();
                // doCancel sets the worker's flag so its copy loop ends after the current chunk,
                // then removes the worker's entry from threads.
                thread.doCancel();
            }
        }
        super.onDestroy();
    }

    private void doDownload(OperateH5DownloadBean appEntity) {
        new DownloadThread(appEntity).doStart();
    }

    /**
     * Built without a looper argument, so it runs on the looper of the thread that constructs the
     * service. Messages whose URL is no longer in threads are ignored, so late reports from
     * cancelled workers change nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            String key = (String) message.obj;
            if (threads.containsKey(key)) {
                DownloadThread thread = threads.get(key);
                thread.getAppEntity();
                switch (message.what) {
                    case MESSAGE_START:
                        break;
                    case MESSAGE_COMPLETION:
                        if (!thread.isCancel()) {
                            thread.doStop();
                        }
                        if (threads.size() == 0) {
                            LogUtil.d(TAG, "下载完成 -- stopSelf");
                            stopSelf();
                        }
                        break;
                    case MESSAGE_EXCEPTION:
                        thread.doCancel();
                        if (threads.size() == 0) {
                            LogUtil.d(TAG, "下载异常 -- stopSelf");
                            stopSelf();
                        }
                        break;
                }
            }
        }
    };

    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and appends a
     * separator so a sibling folder sharing the prefix does not match. Example: dir /d/zip with
     * file /d/zip/../x.zip gives /d/x.zip, which does not start with /d/zip/.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private class DownloadThread extends Thread {
        private OperateH5DownloadBean appEntity;

        public DownloadThread(OperateH5DownloadBean appEntity) {
            this.appEntity = appEntity;
        }

        public OperateH5DownloadBean getAppEntity() {
            return appEntity;
        }

        /**
         * volatile so that a flag set by doCancel on the handler's thread is seen by the download
         * loop.
         */
        private volatile boolean isCancel;

        @Override
        public void run() {
            sendMessage(MESSAGE_START, 0, 0, appEntity.getZipUrl());
            FileOutputStream fileOutStream = null;
            String url = appEntity.getZipUrl().trim();
            try {
                url = URLDecoder.decode(url, "UTF-8");
                url = url.replaceAll("&amp;", "&");
                url = URLEncoder.encode(url, "UTF-8").replaceAll("\\+", "%20");
                url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
                url = url.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                URL rulurl = new URL(url);
                conn = (HttpURLConnection) rulurl.openConnection();
                conn.setConnectTimeout(10000);
                long contentLenght = conn.getContentLength();
                inputStream = conn.getInputStream();
                int downLenght = 0;
                // A worker cancelled before the first read creates no file, and its zero byte
                // count then takes the exception branch below.
                if (inputStream != null && !isCancel) {
                    File saveDir = new File(DiskUtil.SaveDir.getH5ZipSaveDir(), "");
                    File file = new File(DiskUtil.SaveDir.getH5ZipSaveDir(), appEntity.getZipMd5() + ".zip");
                    // The md5 value is used as the file name, so a value whose path resolves
                    // outside the save directory becomes an exception before any file is opened.
                    if (!isInsideDir(saveDir, file)) {
                        throw new IOException("invalid zip file name: " + appEntity.getZipMd5());
                    }
                    fileOutStream = new FileOutputStream(file);
                    byte[] buff = new byte[1024];
                    int readLenght = 0;
                    // The flag is checked after each read of up to 1024 bytes; a cancel leaves a
                    // partial file on disk.
                    while ((readLenght = inputStream.read(buff)) != -1 && !isCancel) {
                        fileOutStream.write(buff, 0, readLenght);
                        downLenght += readLenght;
                    }
                }
                // Completion is reported only when the bytes written equal the length declared by
                // the connection; a short or cancelled transfer is reported as an exception.
                if (contentLenght != downLenght) {
                    sendMessage(MESSAGE_EXCEPTION, 0, 0, appEntity.getZipUrl());
                } else {
                    sendMessage(MESSAGE_COMPLETION, 0, 0, appEntity.getZipUrl());
                }
                if (fileOutStream != null) {
                    fileOutStream.flush();
                    fileOutStream.close();
                }
            } catch (Exception e) {
                sendMessage(MESSAGE_EXCEPTION, 0, 0, appEntity.getZipUrl());
                LogUtil.e(TAG, e.toString());
            } finally {
                // The success path may already have closed the output stream; closing a
                // FileOutputStream a second time has no effect.
                try {
                    if (fileOutStream != null) {
                        fileOutStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, e.toString());
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        public boolean isCancel() {
            return isCancel;
        }

        // 只能通过 doStart 启动，保证线程先登记到 threads
        @Override
        public synchronized void start() {
        }

        /**
         * Registers the worker before the thread starts, so even its first message finds the
         * entry. Because start is overridden to do nothing, this is the only way to run the
         * thread.
         */
        public void doStart() {
            threads.put(appEntity.getZipUrl(), this);
            isCancel = false;
            super.start();
        }

        public void doStop() {
            threads.remove(appEntity.getZipUrl());
        }

        public void doCancel() {
            isCancel = true;
            doStop();
        }
    }
}
