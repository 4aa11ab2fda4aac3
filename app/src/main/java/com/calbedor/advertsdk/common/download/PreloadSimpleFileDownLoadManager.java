/*
 * A singleton that coordinates file preloads. It looks up finished files through a lazily opened
 * PreloadSimpleDiskCache. Downloads in flight are kept in a SparseArray keyed by uri.hashCode(),
 * so repeat requests attach to the running task instead of starting a new one. New tasks are
 * SimpleHttpDownloader runs submitted to HttpTaskScheduler, and the manager registers itself as
 * their internal listener so that a finished or failed task leaves the map and can be requested
 * again.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertsdk.common.net.schedule.HttpTaskScheduler;
import com.calbedor.advertsdk.common.util.L;

/**
 * des:简单的预加载文件下载管理类
 */

public class PreloadSimpleFileDownLoadManager implements InternalDownloadListener {
    private PreloadSimpleDiskCache mSimpleDiskCache;
    private static PreloadSimpleFileDownLoadManager instance;

    /**
     * Key is uri.hashCode(), so different URIs with equal hashes share one slot, and the second
     * would be treated as already downloading.
     */
    private SparseArray<SimpleHttpDownloader> mCurrDownloadingTasks = new SparseArray<SimpleHttpDownloader>();

    public static PreloadSimpleFileDownLoadManager getInstance() {
        if (instance == null) {
            instance = new PreloadSimpleFileDownLoadManager();
        }
        return instance;
    }

    /**
     * 获取本地文件
     *
     * @param uri
     * @return 本地文件路径
     */
    public String getLocalFile(String uri) {
        return getLocalFileByKey(uri);
    }

    /**
     * 获取本地文件
     *
     * @param uri
     * @return 本地文件路径
     */
    public String getLocalFileByKey(String uri) {
        String desFilePath;
        // An empty uri gives "" while a missing file gives null, so callers must treat both as
        // "not cached".
        if (TextUtils.isEmpty(uri)) {
            desFilePath = "";
        } else {
            if (mSimpleDiskCache == null) {
                mSimpleDiskCache = PreloadSimpleDiskCache.openCache();
            }
            desFilePath = mSimpleDiskCache.containsKey(uri);
            L.i(L.TAG, "!!!!!!!!!! get file from local:" + desFilePath);
        }
        return desFilePath;
    }

    /**
     * 获取本地文件 使用广告id
     *
     * @param uri
     * @param aid 广告id
     * @return 本地文件路径
     */
    public String getLocalFile(String uri, String aid) {
        return getLocalFileByKey(uri, aid);
    }

    /**
     * 获取本地文件 使用广告id
     *
     * @param uri
     * @param aid 广告id
     * @return 本地文件路径
     */
    public String getLocalFileByKey(String uri, String aid) {
        String desFilePath;
        // Lookups by aid use the aid-qualified name, but getFile only ever writes names without an
        // aid, so files downloaded through getFile are not found here.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(aid)) {
            desFilePath = "";
        } else {
            if (mSimpleDiskCache == null) {
                mSimpleDiskCache = PreloadSimpleDiskCache.openCache();
            }
            desFilePath = mSimpleDiskCache.containsKey(uri, aid);
            L.i(L.TAG, "preload file from cache:" + desFilePath);
        }
        return desFilePath;
    }


    public void getFile(String uri, DownloadListener downloadListener) {
        // The uri is used both as the cache key and as the download address.
        getFile(uri, uri, downloadListener);
    }

    public synchronized void getFile(String uri, String realUrl, DownloadListener downloadListener) {
        getFile(uri, realUrl, downloadListener, true);
    }

    /**
     * 获取网络文件
     *
     * @param uri              uri 如视频的vid
     * @param realUrl          realUrl 实际下载地址，如视频的真实地址
     * @param downloadListener 文件下载监听事件
     * @param isPreload        true 预加载，前提有空间，false 普通图片缓存
     */
    public synchronized void getFile(String uri, String realUrl, final DownloadListener downloadListener,
                                     boolean isPreload) {
        // Returns without calling the listener, so a caller that waits for a callback gets none
        // for empty input.
        if (TextUtils.isEmpty(realUrl) || TextUtils.isEmpty(uri)) {
            return;
        }
        if (mSimpleDiskCache == null) {
            mSimpleDiskCache = PreloadSimpleDiskCache.openCache();
        }


        // Example: for uri "a" the key is 97. If slot 97 is empty and <dir>/preload_ad_file_97
        // exists, the listener gets FINISHED at once. Otherwise a task downloads to
        // preload_ad_cache_97 with final name preload_ad_file_97 and is stored under 97.
        if (mCurrDownloadingTasks.indexOfKey(uri.hashCode()) < 0) {
            //判断当前文件没有下载，若已缓存则无操作
            String desFilePath = mSimpleDiskCache.containsKey(uri);
            if (!TextUtils.isEmpty(desFilePath)) {
                L.i(L.TAG, "preload file 已经存在:" + desFilePath);
                if (downloadListener != null) {
                    downloadListener.onDownloadProgress(uri, desFilePath, DownloadListener.DOWNLOAD_FINISHED);
                }
                return;
            }

            //不超出预加载最大容量的情况下才进行预加载
            if (isPreload && AdvertPreloadFileUtil.isExceedMaxCache()) {
                return;
            }
            String desPath = mSimpleDiskCache.createCacheFilePath(uri);
            if (!TextUtils.isEmpty(desPath)) {
                //加入下载队列
                L.e(L.TAG, "preload 当前file加入下载队列:" + desPath);
                String realName = mSimpleDiskCache.createFinalFileName(uri);
                SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader(uri, realUrl, desPath, realName, isPreload);
                // The task is added to the map before it runs, so a later getFile for the same uri
                // joins this task instead of starting a second one.
                mCurrDownloadingTasks.put(uri.hashCode(), simpleHttpDownloader);

                if (downloadListener != null) {
                    simpleHttpDownloader.registerDownloadListener(downloadListener);
                }
                // Without this registration the entry would never leave the map, and every later
                // request for this uri would only attach to a task that has already ended.
                simpleHttpDownloader.registerInternalDownloadListener(this);
                HttpTaskScheduler.execute(simpleHttpDownloader);
            }
        } else {
            // The uri is already downloading: the new listener joins the task and is told
            // DOWNLOADING with an empty path; its final status comes from the task.
            SimpleHttpDownloader task = mCurrDownloadingTasks.get(uri.hashCode());
            if (task != null) {
                L.i(L.TAG, "preload file 正在下载:" + uri);
                if (downloadListener != null) {
                    task.registerDownloadListener(downloadListener);
                    downloadListener.onDownloadProgress(uri, "", DownloadListener.DOWNLOAD_DOWNLOADING);
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(String cacheKey, String url, String desFilePath,
                                   int downLoadFlag) {
        // Removal uses cacheKey.hashCode(), so it works only if the downloader reports the same
        // uri it was built with; START and DOWNLOADING updates leave the map unchanged.
        if (downLoadFlag == DOWNLOAD_FINISHED) {
            L.i(L.TAG, "preload file 下载完成:" + desFilePath);
            mCurrDownloadingTasks.remove(cacheKey.hashCode());
        }
        if (downLoadFlag == DOWNLOAD_FAILED) {
            L.i(L.TAG, "preload file 下载失败:" + cacheKey);
            mCurrDownloadingTasks.remove(cacheKey.hashCode());
        }
    }
}
