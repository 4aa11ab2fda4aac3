/*
 * A process-wide singleton holds a queue of video preload requests and works through it on one
 * background worker thread. Callers run init to choose a cache directory, call setPreloadCallback
 * to supply the cache lookup and save step, then call preloadingVideo to enqueue. The worker
 * repeatedly passes the head of the shared queue to startCacheByVideoInfo, which removes the item
 * when it is skipped, finishes or fails. The stop methods flag items as cancelled and remove them,
 * and the download progress listener checks that flag to halt a running transfer.
 */
package com.calbedor.business.videopreload;

import android.content.Context;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.business.videopreload.utils.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPreloadManage {
    /**
     * volatile lets the double-checked locking in getInstance hand out a fully built instance to
     * any thread.
     */
    protected static volatile VideoPreloadManage mInstance;
    public static final int MOBILE_NET_MAX_VIDEO_CACHE = 1024 * 500;//流量环境最大缓存
    public static final String TAG = "VideoPreloadManage";
    protected String fileCatchePath = "";
    protected Context mContext;
    /**
     * Shared between caller threads and the worker; it is also the monitor that guards compound
     * size/get/remove sequences and the worker hand-off.
     */
    protected List<VideoPreloadInfo> realTimeMediaInfoCacheQueue = new CopyOnWriteArrayList<>();
    /**
     * Null or not alive means preloadingVideo must start a new worker; the worker sets it back to
     * null itself, under the queue lock, once it finds the queue empty.
     */
    Thread preloadingThread;
    PreloadCallback preloadCallback;
    public static VideoPreloadManage getInstance() {
        if (mInstance == null) {
            synchronized (VideoPreloadManage.class) {
                if (mInstance == null) {
                    mInstance = new VideoPreloadManage();
                }
            }
        }
        return mInstance;
    }

    protected VideoPreloadManage() {

    }

    /**
     * The first call needs a non-null context, because mContext is dereferenced whether or not it
     * was set.
     */
    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        // Prefers the external cache directory and falls back to internal files storage; the
        // stored path always ends with a separator.
        if (mContext.getExternalCacheDir() != null) {
            fileCatchePath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + "tempCatche" + File.separator;
        } else {
            fileCatchePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "tempCatche" + File.separator;
        }
    }


    /**
     * 停止所有预加载任务
     */
    public void stopAllVideoPreloadInfoCache() {
        try {
            LogUtils.i(TAG, "清除下载缓存队列");
            synchronized (realTimeMediaInfoCacheQueue) {
                int j = realTimeMediaInfoCacheQueue.size();
                // Walking from the end keeps indices valid while removing: with 3 items it removes
                // index 2, then 1, then 0.
                for (int i = j - 1; i >= 0; i--) {
                    VideoPreloadInfo videoPreloadInfo = realTimeMediaInfoCacheQueue.get(i);
                    // The flag is set before removal so a transfer already under way stops at its
                    // next onProgress callback.
                    videoPreloadInfo.setCancel(true);
                    realTimeMediaInfoCacheQueue.remove(i);
                }
            }
            LogUtils.d(TAG, "当前队列个数：" + realTimeMediaInfoCacheQueue.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止预加载任务
     */
    public void stopVideoPreload(VideoPreloadInfo... videoPreloadInfos) {
        if (videoPreloadInfos != null) {
            try {
                synchronized (realTimeMediaInfoCacheQueue) {
                    for (VideoPreloadInfo videoPreloadInfo : videoPreloadInfos) {
                        int j = realTimeMediaInfoCacheQueue.size();
                        for (int i = j - 1; i >= 0; i--) {
                            VideoPreloadInfo item = realTimeMediaInfoCacheQueue.get(i);
                            // Items match by id, and break removes at most one match per argument;
                            // an argument with a null id throws, and the catch then skips the
                            // remaining arguments.
                            if (videoPreloadInfo.getId().equals(item.getId())) {
                                item.setCancel(true);
                                realTimeMediaInfoCacheQueue.remove(item);
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void preloadingVideo(VideoPreloadInfo videoPreloadInfo) {
        // The add happens outside the lock; CopyOnWriteArrayList makes the single add itself
        // thread-safe.
        realTimeMediaInfoCacheQueue.add(videoPreloadInfo);
        LogUtils.d(TAG, "当前正在下载队列个数：" + realTimeMediaInfoCacheQueue.size());
        synchronized (realTimeMediaInfoCacheQueue) {
        // Checking and starting under the queue lock keeps two callers from both starting a
        // worker.
        if (preloadingThread == null || !preloadingThread.isAlive()) {
            preloadingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            VideoPreloadInfo nowMediaInfoCache = null;//下载的实体
                            synchronized (realTimeMediaInfoCacheQueue) {
                                if (realTimeMediaInfoCacheQueue.size() > 0) {
                                    // The head is only read here, not removed;
                                    // startCacheByVideoInfo or its listener removes it, otherwise
                                    // the next pass picks the same item again.
                                    nowMediaInfoCache = realTimeMediaInfoCacheQueue.get(0);
                                } else if (preloadingThread == Thread.currentThread()) {
                                    preloadingThread = null;
                                }
                            }

                            if (nowMediaInfoCache != null) {
                                startCacheByVideoInfo(nowMediaInfoCache);
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.i(TAG, "下载队列已经全部结束-------");
                }
            });

            preloadingThread.start();
        }
        }
    }

    /**
     * 开始下载
     */
    protected void startCacheByVideoInfo(final VideoPreloadInfo finalNowMediaInfoCache) {
        //先判断是否需要进行下载操作,是否有缓存

        if (finalNowMediaInfoCache.getId() != null)//先判断当前是否有回调接口
        {
            // Without a callback nothing can check for or keep the cache, so the item is dropped
            // with no download.
            if (preloadCallback == null) {//没有设置回调 直接移除
                realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                return;
            } else {
                if (preloadCallback.isCacheFileExist(finalNowMediaInfoCache.getId())) {//已经缓存 移除
                    LogUtils.i(TAG, "视频已经缓存不用下载：" + finalNowMediaInfoCache.getId());
                    realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                    return;
                }
            }

                LogUtils.i(TAG, "开始下载视频缓存：" + finalNowMediaInfoCache.getId());
                // The download goes to the id's path under the cache directory; on success that
                // file is handed to the callback and then deleted.
                finalNowMediaInfoCache.getHttpVideoDownloader().download(finalNowMediaInfoCache.getUrl(), getCacheAbsolutePath(finalNowMediaInfoCache.getId()),
                        new HttpVideoDownloader.HttpDownloaderListener() {
                            @Override
                            public void onProgress(String tempPath, int size, float progress,
                                                   float speed) {
                                // Cancellation only takes effect when the downloader reports
                                // progress.
                                if (finalNowMediaInfoCache.isCancel()) {
                                    finalNowMediaInfoCache.getHttpVideoDownloader().stop();
                                }
                            }

                            @Override
                            public void onSucceed(String path, long size, long allSize) {
                                try {
                                    LogUtils.i(TAG, "下载视频缓存--成功" + path);
                                    //缓存成功进行回调  由回调把临时文件保存到预加载缓存位置  再移除临时文件

                                    realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                                    // The item is already out of the queue by now, so returning
                                    // here just discards the downloaded file without deleting it.
                                    if (preloadCallback == null) {//没有预加载缓存回调
                                        return;
                                    }
                                    preloadCallback.savePreLoadCache(path, finalNowMediaInfoCache.getId(), allSize, size);
                                    //删除临时文件
                                    FileUtils.deleteFile(path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onFailed(String path, int errorCode) {

                                try {
                                    LogUtils.i(TAG, "下载视频缓存--失败" + errorCode);
                                    // A failed item is removed and not retried.
                                    realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        } else {//如果id为空 认为不是合格的视频信息
            // An item with a null id is treated as invalid and removed without a download.
            realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
        }
    }

    /**
     * 获取缓存路径 如果路径不存在的话先创建路径
     */
    public String getCacheAbsolutePath(String id) {
        try {
            // Directory creation errors are printed and ignored; the path is returned either way.
            File f = new File(fileCatchePath);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fileCatchePath already ends with a separator, so id "abc" gives "<cache
        // dir>/tempCatche//abc".
        return fileCatchePath + File.separator + id;
    }

    public PreloadCallback getPreloadCallback() {
        return preloadCallback;
    }

    /**
     * 设置预加载回调
     */
    public void setPreloadCallback(PreloadCallback preloadCallback) {
        // May be replaced at any time; the worker and listener read it when they run, so setting
        // null makes later queued items drop.
        this.preloadCallback = preloadCallback;
    }
}
