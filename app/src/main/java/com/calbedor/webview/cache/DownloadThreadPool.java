/*
 * Writes cached copies of pages and downloaded resources to disk on a shared pool of worker
 * threads. addCache queues a task that picks the cache folder, names files by the MD5 of the URL,
 * and rewrites the entry only when the stored file is older than the validity window or empty. The
 * entry is then filled either from HTML already in hand or by fetching the URL over HTTP. Both
 * writers fill a suffix-less temp file first and then rename it to the suffixed name, so the final
 * name appears only once the write is done.
 */
package com.calbedor.webview.cache;

import android.util.Log;

import com.calbedor.webview.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The static queue and executor are shared by every caller: 10 fixed threads, at most 2 waiting
 * tasks, and a caller-runs policy, so with 10 tasks running and 2 queued the 13th runs on the
 * thread that called addCache and blocks it for the whole download.
 */
public class DownloadThreadPool {
    //定义有边界阻塞队列
    private static ArrayBlockingQueue<Runnable> mBlockingQueue = new ArrayBlockingQueue<Runnable>(2, true);
    //定义线程池
    private static AbstractExecutorService mThreadPoolExecutor = new ThreadPoolExecutor(
            10, 10, 10, TimeUnit.SECONDS, mBlockingQueue, new ThreadPoolExecutor.CallerRunsPolicy()
    );
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still get one
     * instance.
     */
    private static DownloadThreadPool sDownloadThreadPool;
    private boolean mIsRunning = false;

    public static synchronized DownloadThreadPool getInstance() {
        if (sDownloadThreadPool == null) {
            sDownloadThreadPool = new DownloadThreadPool();
        }
        return sDownloadThreadPool;
    }

    /**
     * The lock only serializes submission; the work itself runs later on a pool thread, or on the
     * caller when the pool is saturated.
     */
    public synchronized void addCache(final String cachePath, final String url, final String suffix, final String html, final long expiredValidity, final boolean isRes) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Resources go under cachePath/res, the same layout
                    // WebViewCacheManager.concatFile reads from.
                    String path = cachePath;
                    if (isRes) {
                        path += "/res";
                    }
                    // Temp and final files share the MD5 base name; the final one adds the suffix,
                    // e.g. ".js".
                    File tmpFile = new File(path, MD5.md5(url));
                    File cacheFinalFile = new File(path, MD5.md5(url) + suffix);
                    if (!tmpFile.exists() && !cacheFinalFile.exists()) {
                        tmpFile.createNewFile();
                    }
                    // A missing final file reports lastModified 0 and length 0, so it always
                    // passes the check; with a one-day validity of 86400000 ms, a file written two
                    // days ago (172800000 ms) is rewritten.
                    long lastCacheTime = cacheFinalFile.lastModified();
                    long distance = System.currentTimeMillis() - lastCacheTime;
                    long size = cacheFinalFile.length();
                    if (distance > expiredValidity || size == 0) {
                        // Non-null html is written as given; null means the content must be
                        // fetched from url.
                        if (html != null) {
                            saveHtml(url, tmpFile, html, cacheFinalFile);
                        } else {
                            saveResource(url, suffix, tmpFile, cacheFinalFile);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    private void saveHtml(String url, File tmpFile, String html, File cacheFinalFile) {
        try {
            FileOutputStream out = new FileOutputStream(tmpFile);
            try {
                out.write(html.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Renaming publishes the entry under its suffixed name only after the stream is
            // closed.
            tmpFile.renameTo(cacheFinalFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveResource(String url, String suffix, File tmpFile, File cacheFinalFile) {
        try {
            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            try {
            // Only a 10-second connect timeout is set; reads have no timeout here.
            conn.addRequestProperty("Referer", "http://www.vendor.example");
            conn.setConnectTimeout(10 * 1000);// 设置超时时间为10秒
            // Only HTTP 200 responses are stored; anything else leaves the existing cache file as
            // it was.
            if (conn.getResponseCode() == 200) {// 网络连接成功
                InputStream is = conn.getInputStream();
                if (is != null) {// 服务端成功发送数据到客户端
                    // The whole body is buffered in memory, 1 KB per read, before anything is
                    // written.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    try {
                    while ((len = is.read(buffer)) != -1)
                        bos.write(buffer, 0, len);
                    } finally {
                    is.close();
                    }
                    bos.close();
                    FileOutputStream out = new FileOutputStream(tmpFile);
                    try {
                    // JPG and PNG bytes are written raw; other text is decoded as UTF-8 and
                    // re-encoded with the platform default charset.
                    if (suffix.contains(".jpg") || suffix.contains(".png")) {
                        out.write(bos.toByteArray());
                    } else {
                        out.write(new String(bos.toByteArray(), "utf-8").getBytes());
                    }
                    } finally {
                    out.close();
                    }
                    tmpFile.renameTo(cacheFinalFile);
                    Log.d("", "-----download from network :" + url);
                }
            }
            } finally {
                // Disconnect runs in finally so the connection is released on every path.
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCancel() {
        if (mIsRunning) {
            mIsRunning = false;
        }
    }

    public void close() {
        setCancel();
    }

    /**
     * Overwrites path with bytes; I/O errors reach the caller, unlike the cache writers above.
     */
    public void saveFile(byte[] bytes, File path) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        fos.write(bytes);
        fos.flush();
        fos.close();
    }

}
