/*
 * Queues RNUpdateBundleEntity downloads and runs them one at a time on a single worker thread,
 * each through the entity's own HttpBundleDownloader into a "temp" directory under the app cache.
 * Entities with update type "1" go to the head of the queue and others to the tail. The worker
 * reads the head without removing it, and the download callbacks remove it by object, so an entry
 * inserted ahead during a download is taken next. The queue's monitor guards insertion, the
 * worker's take-or-exit step and preloadingThread, and results go to the one BundleLoadCallback.
 */
package com.calbedor.mainlib.business.reactnative.base.manager.update;

import android.content.Context;

import com.calbedor.mainlib.business.reactnative.entity.RNUpdateBundleEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载Bundle管理类
 */
public class RNBundleDownloadManager {
    public static final String TAG = "RNBundleDownloadManage";

    public static final int LOAD_REERR_NETWORK_REFUSAL = 0; //非wifi下网络不允许下载
    public static final int LOAD_REERR_NETWORK = 1; //网络错误
    public static final int LOAD_REERR_USER_CANCEL = 2; //用户取消下载
    private BundleLoadCallback mBundleLoadCallback;


    /**
     * The worker sets this to null itself, under the queue lock, when it finds the queue empty,
     * which lets preloadingVideo start a fresh worker.
     */
    Thread preloadingThread;//预加载队列线程
    /**
     * A copy-on-write list, so the download callbacks can remove entries without taking the lock
     * while other code iterates it.
     */
    List<RNUpdateBundleEntity> realTimeBundleInfoQueue = new CopyOnWriteArrayList<>();
    Context mContext;

    /**
     * Calls cancel on every queued entry, including the head that may be downloading, then empties
     * the queue.
     */
    private void stopAllBundleInfo() {
        synchronized (realTimeBundleInfoQueue) {
            //清空下载队列
            for (RNUpdateBundleEntity newVideoInfo : realTimeBundleInfoQueue) {
                newVideoInfo.cancel();
            }
            realTimeBundleInfoQueue.clear();
        }
    }

    public void startDownBundle(RNUpdateBundleEntity... newVideoInfos) {
        if (newVideoInfos != null) {
            for (RNUpdateBundleEntity newVideoInfo : newVideoInfos) {
                preloadingVideo(newVideoInfo);
            }
        }
    }

    public void stopDownBundle(RNUpdateBundleEntity... newVideoInfos) {
        if (newVideoInfos != null) {
            try {
                synchronized (realTimeBundleInfoQueue) {
                    for (RNUpdateBundleEntity newVideoInfo : newVideoInfos) {
                        //每个传入项移除队列中同一模块的最后一项
                        int i = realTimeBundleInfoQueue.size() - 1;
                        // Matches by module only, so the argument need not be the same object that
                        // was queued.
                        while (i >= 0 && !realTimeBundleInfoQueue.get(i).getModule().equals(newVideoInfo.getModule())) {
                            i--;
                        }
                        if (i >= 0) {
                            RNUpdateBundleEntity newVideoInfo1 = realTimeBundleInfoQueue.get(i);
                            realTimeBundleInfoQueue.remove(newVideoInfo1);
                            // The callback receives the queued entry, not the argument.
                            newVideoInfo1.cancel();
                            if (mBundleLoadCallback != null) {
                                mBundleLoadCallback.onError(newVideoInfo1, LOAD_REERR_USER_CANCEL, "用户取消下载");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    String fileCatchePath = "";

    public RNBundleDownloadManager(Context context) {
        mContext = context.getApplicationContext();
        // External cache storage is preferred, with the internal cache as fallback; the stored
        // path ends with a separator, as in "<cache>/temp/".
        File cacheDir = mContext.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = mContext.getCacheDir();
        }
        fileCatchePath = cacheDir.getAbsolutePath() + File.separator + "temp" + File.separator;
    }

    /**
     * 加入下载队列，必要时启动队列线程顺序执行下载任务
     *
     * @param newVideoInfos 待下载的Bundle信息
     */
    public void preloadingVideo(final RNUpdateBundleEntity newVideoInfos) {
        synchronized (realTimeBundleInfoQueue) {
            if ("1".equals(newVideoInfos.getUpdatetype())) {//如果实时加载，插入队列首位
                realTimeBundleInfoQueue.add(0, newVideoInfos);
            } else {//非实时加载，插入队列末尾
                realTimeBundleInfoQueue.add(newVideoInfos);
            }

        // The thread is checked and started under the same lock the worker uses to clear
        // preloadingThread, so an entry added while the worker is finishing is either seen by that
        // worker or gets a new one.
        if (preloadingThread == null || !preloadingThread.isAlive()) {
            preloadingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            RNUpdateBundleEntity nowBundleInfo = null;
                            synchronized (realTimeBundleInfoQueue) {
                                if (realTimeBundleInfoQueue.size() > 0) {
                                    // The entry is not removed here: it stays at the head until a
                                    // download callback, or startCacheByVideoInfo for a null URL,
                                    // removes it; otherwise the loop would fetch it again.
                                    nowBundleInfo = realTimeBundleInfoQueue.get(0);
                                } else if (preloadingThread == Thread.currentThread()) {
                                    preloadingThread = null;
                                }
                            }
                            if (nowBundleInfo != null) {
                                startCacheByVideoInfo(nowBundleInfo);
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.i(TAG, "下载队列已经全部结束-------");
                }
            });
            preloadingThread.start();
        }
        }
    }

    /**
     * 根据时实信息开始开始预加载
     *
     * @param nowBundleInfo 待下载的Bundle信息
     */
    private void startCacheByVideoInfo(final RNUpdateBundleEntity nowBundleInfo) {
        if (nowBundleInfo.getDownLoadUrl() != null) {
            LogUtil.i(TAG, "开始下载Bundle文件：" + nowBundleInfo.getDownLoadUrl());

            final RNUpdateBundleEntity finalNowBundleInfo = nowBundleInfo;
            // Runs on the worker thread and blocks until the download ends; the target path comes
            // from the module and version.
            nowBundleInfo.getHttpBundleDownloader().download(nowBundleInfo.getDownLoadUrl(), getBundleInfoAbsolutePath(nowBundleInfo), new HttpBundleDownloader.HttpDownloaderListener() {
                @Override
                public boolean onLoad(long fileSize) {
                    boolean cancel = false;
                    // Only entries whose type is not "1" are checked, and only on a mobile
                    // network. A size over 1048576 bytes is refused, so 2000000 is refused while
                    // 500000 or an unknown -1 goes ahead.
                    if (!"1".equals(finalNowBundleInfo.getUpdatetype())) {//非实时更新包，3，4，5G网络下不允许下载
                        if (NetUtil.isMobile()) {
                            if (fileSize > 1024 * 1024) {
                                try {
                                    // The entry is removed here because a refusal makes download
                                    // return without calling onFailed, and the worker would
                                    // otherwise take it again.
                                    realTimeBundleInfoQueue.remove(finalNowBundleInfo);
                                    if (mBundleLoadCallback != null) {
                                        mBundleLoadCallback.onError(finalNowBundleInfo, LOAD_REERR_NETWORK_REFUSAL, "非wifi不允许下载");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                cancel = true;
                            }
                        }
                    }
                    return cancel;
                }

                @Override
                public void onProgress(String filename, int progress, float fileSize, float speed) {

                }

                @Override
                public void onSucceed(String filename, long fileSize, long allFileSize) {
                    try {

                        realTimeBundleInfoQueue.remove(finalNowBundleInfo);
                        LogUtil.i(TAG, "下载Bundle文件--成功" + filename);
                        if (mBundleLoadCallback != null) {
                            mBundleLoadCallback.onSuccess(finalNowBundleInfo, filename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String filename, int errCode) {
                    try {
                        LogUtil.i(TAG, "下载Bundle文件--失败" + errCode);
                        realTimeBundleInfoQueue.remove(finalNowBundleInfo);
                        if (mBundleLoadCallback != null) {
                            // Every code except a stop, including missing storage, is reported as
                            // a network error.
                            if (errCode == HttpBundleDownloader.ERROR_CODE_STOP_DOWNLOAD) {
                                mBundleLoadCallback.onError(finalNowBundleInfo, LOAD_REERR_USER_CANCEL, "用户取消下载");
                            } else {
                                mBundleLoadCallback.onError(finalNowBundleInfo, LOAD_REERR_NETWORK, "网络错误");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // An entry without a URL is dropped so that the worker moves on to the next one.
            realTimeBundleInfoQueue.remove(nowBundleInfo);
        }
    }

    public String getBundleInfoAbsolutePath(RNUpdateBundleEntity nowBundleInfo) {
        try {
            //检测缓存目录
            File dirTemp = new File(fileCatchePath);
            if (!dirTemp.exists()) {
                //这个方法能够创建多级目录
                dirTemp.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // For example, module "home" with version 3 gives "<cache>/temp//home&-V3", because
        // fileCatchePath ends with a separator.
        return fileCatchePath + File.separator + nowBundleInfo.getModule() + "&-V" + nowBundleInfo.getRnVersion();

    }


    public BundleLoadCallback getBundleLoadCallback() {
        return mBundleLoadCallback;
    }

    public void setBundleLoadCallback(BundleLoadCallback bundleLoadCallback) {
        this.mBundleLoadCallback = bundleLoadCallback;
    }

    public interface BundleLoadCallback {
        /**
         * 错误回调
         */
        void onError(RNUpdateBundleEntity nowBundleInfo, int type, String errorMsg);

        /**
         * 成功回调
         */
        void onSuccess(RNUpdateBundleEntity nowBundleInfo, String bundleFilePath);
    }
}
