/*
 * Serves files from SimpleDiskCache or downloads them, allowing one SimpleHttpDownloader per cache
 * key. getFile first consults the in-flight table keyed by cacheKey.hashCode(): a running task
 * just gains the new listener. Otherwise a cached file is reported at once, and a missing one gets
 * a new downloader that writes to the temporary cache path, is given the final file name and is
 * queued on HttpTaskScheduler. The downloader calls back through InternalDownloadListener, and
 * completion or failure removes its table entry, so a later request checks the disk again. Both
 * entry points are synchronized on the instance, which guards the shared table.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertsdk.common.net.schedule.HttpTaskScheduler;
import com.calbedor.advertsdk.common.util.L;

/**
 * 文件下载管理器
 */
public class SimpleFileDownLoadManager implements InternalDownloadListener {
    private static SimpleFileDownLoadManager instance;
    /**
     * At most one downloader per key hash; entries are removed only by onDownloadProgress.
     */
    private SparseArray<SimpleHttpDownloader> mCurrDownloadingTasks = new SparseArray<SimpleHttpDownloader>();
    private SimpleDiskCache mSimpleDiskCache;

    public static SimpleFileDownLoadManager getInstance(){
        if(instance == null){
            instance = new SimpleFileDownLoadManager();
        }
        return instance;
    }

    public String getLocalFile(String url){
        return getLocalFileByKey(url);
    }

    /**
     * Returns "" for an empty key, and otherwise the cache lookup, which is null when the finished
     * file does not exist.
     */
    public String getLocalFileByKey(String key){
        String filePath = "";
        if(!TextUtils.isEmpty(key)){
            if(mSimpleDiskCache == null){
                mSimpleDiskCache = SimpleDiskCache.openCache();
            }
            filePath = mSimpleDiskCache.containsKey(key);
            L.i(L.TAG, "get file from cache:"+filePath);

        }
        return filePath;
    }

    /**
     * Uses the URL as its own cache key.
     */
    public void getFile(String url,DownloadListener listener){
        getFile(url,url,listener);
    }

    /**
     * 1.文件已经下载完成则直接返回本地路径
     * 2.是否有相同key的任务正在下载 如果有则将listener设置到下载task中 通过设置的listener通知
     * 3.否则将任务添加到下载队列中
     * @param cacheKey
     * @param listener
     */
    public synchronized void getFile(String cacheKey, String url,DownloadListener listener){
        // Requests with an empty key or URL are dropped without any callback. The table is checked
        // before the disk, so a key that is already downloading never triggers a disk lookup or a
        // second download.
        if((!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(cacheKey))){
                if(mSimpleDiskCache == null){
                    mSimpleDiskCache = SimpleDiskCache.openCache();
                }
                //如果不存在相同key的任务则添加任务
                if(mCurrDownloadingTasks.indexOfKey(cacheKey.hashCode()) <0){
                    //1.查找文件 文件已存在
                    String filePath = mSimpleDiskCache.containsKey(cacheKey);
                    if(!TextUtils.isEmpty(filePath)){
                        L.i(L.TAG, "file 已经存在:" + filePath);
                        if(listener != null){
                            // 146: 下载完成
                            listener.onDownloadProgress(cacheKey,filePath,146);
                        }
                    }else{
                        //本地文件不存在 开始下载
                        String filePathing = mSimpleDiskCache.createCacheFilePath(cacheKey);
                        if(!TextUtils.isEmpty(filePathing)){
                            L.e(L.TAG, "当前file加入下载队列:" + filePathing);
                            String finalFileName = mSimpleDiskCache.createFinalFileName(cacheKey);
                            // The downloader gets both the temporary path and the final name,
                            // because SimpleDiskCache.containsKey succeeds only once a file with
                            // that final name exists. The task is put in the table before it is
                            // queued, so a request for the same key that arrives while it runs
                            // joins it instead of starting another.
                            SimpleHttpDownloader downloader = new SimpleHttpDownloader(cacheKey, url, filePathing, finalFileName);
                            //将任务添加到队列中
                            mCurrDownloadingTasks.put(cacheKey.hashCode(),downloader);

                            if(listener != null){
                                //添加当前任务到监听中
                                downloader.registerDownloadListener(listener);
                            }

                            //添加内部监听器 监听任务的完成或失败事件
                            downloader.registerInternalDownloadListener(this);

                            //添加任务到下载队列
                            HttpTaskScheduler.execute(downloader);
                        }
                    }
                }else {//已经存在相同task 该task包含了相同url的下载
                    //获取当前正在下载的对应task
                    SimpleHttpDownloader simpleHttpDownloader = mCurrDownloadingTasks.get(cacheKey.hashCode());
                    // A late joiner hears 145 at once; later results come from the downloader it
                    // was registered with.
                    if(simpleHttpDownloader != null){
                        //文件正在下载中
                        L.i(L.TAG, "file 正在下载:" + cacheKey);
                        if(listener != null){
                            //添加外部监听
                            simpleHttpDownloader.registerDownloadListener(listener);
                            //更新status为下载中 (145)
                            listener.onDownloadProgress(cacheKey,"",145);
                        }
                    }
                }

        }
    }

    @Override
    public synchronized void onDownloadProgress(String cacheKey, String url, String desFilePath, int status) {
        // Clearing the entry on 146 or 147 lets the next getFile for this key look at the disk
        // again. Other statuses leave the task registered.
        if(status == 146){
            //完成gif下载
            L.i(L.TAG, "gif file 下载完成:" + desFilePath);
            mCurrDownloadingTasks.remove(cacheKey.hashCode());
        }
        if(status == 147){
            //下载失败
            L.i(L.TAG, "gif file 下载失败:" + cacheKey);
            mCurrDownloadingTasks.remove(cacheKey.hashCode());
        }
    }
}
