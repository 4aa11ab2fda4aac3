/*
 * Queues React Native bundle download requests and runs them on at most two background worker
 * threads that drain the queue from its head. Requests enter at the tail through startDownBundle
 * or preloadingVideo, or at the head through preloadingVideoTop, increasePriorityDownBundle and
 * urgentStartDownBundle. Each entry is dropped unless compareIsUpdate passes against the locally
 * recorded module version, and then startThread makes sure a worker exists. A worker pops a
 * request, records it in nowDownBundleInfoList, checks free storage and hands it to the request's
 * HttpBundleDownloader. The downloader listener clears the in-progress entry and forwards
 * progress, success or error to the single BundleLoadCallback. The queue object is the lock for
 * queue edits and threadCount, while the listener callbacks lock on the manager itself.
 */
package com.calbedor.business.rnupdate.manager;

import android.content.Context;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.util.AHLogSystemGetter;
import com.calbedor.business.rnupdate.util.LogUtil;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.android.DeviceGradeClass;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * title:下载任务管理
 */

public class RNBundleDownloadManager {

    /**
     * Worker loop that takes the queue head under the queue lock and downloads it outside the
     * lock. It exits after decrementing threadCount, either when it finds the queue empty or when
     * an exception escapes the loop, and startThread reads that count to decide whether a new
     * worker is needed.
     */
    private class DownRunnable implements Runnable {
        @Override
        public void run() {
            RNUpdateBundleEntity bundleDownRequest;
            try {
                while (true) {
                    //保证写入安全，未完成之前，所有读操作都等待
                    synchronized (realTimeBundleInfoQueue) {
                        if (realTimeBundleInfoQueue.size() > 0) {
                            // The head is only read here, and it is removed below while the same
                            // lock is still held, so two workers cannot take the same entry.
                            bundleDownRequest = realTimeBundleInfoQueue.get(0);
                        } else {
                            bundleDownRequest = null;
                            // Decremented under the queue lock once the loop finds the queue empty,
                            // so complete() sees threadCount == 1 while the last worker is still
                            // handling its final download.
                            threadCount--;
                        }
                        // On the empty path the argument is null and nothing is removed; otherwise
                        // this removes the first element equal to the head just read.
                        realTimeBundleInfoQueue.remove(bundleDownRequest);
                    }
                    if (bundleDownRequest != null) {
                        // Runs without the queue lock, so callers can enqueue, reprioritize or
                        // stop requests while this download is under way.
                        startCacheByVideoInfo(bundleDownRequest);
                        continue;
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The failure path decrements as well, so the count keeps matching live workers
                // and startThread can start a fresh first worker.
                synchronized (realTimeBundleInfoQueue) {
                    threadCount--;
                }
            }
            LogUtil.i(TAG, "下载线程已经全部结束-------");
        }
    }

    /**
     * 回调监听
     */
    public interface BundleLoadCallback {

        /**
         * Receives the running byte count for one request, called from the downloader listener
         * while the manager instance is locked.
         */
        void onLoad(RNUpdateBundleEntity bundleInfo,long loadedByteSize);
        void onSuccess(RNUpdateBundleEntity bundleInfo, String path, long fileSize);
        /**
         * errorType is one of the LOAD_REERR_* values or 147010, which is passed when free storage
         * is too low.
         */
        void onError(RNUpdateBundleEntity bundleInfo,int errorType,String msg);
        /**
         * Called after a success or a failure whenever the queue is empty and threadCount reads 1
         * at that moment.
         */
        void complete();
    }

    /**
     * Values passed as errorType to BundleLoadCallback.onError.
     */
    public static final int LOAD_REERR_NETWORK_REFUSAL=0;     // 拒绝请求
    public static final int LOAD_REERR_NETWORK=1;            // 网络错误
    public static final int LOAD_REERR_USER_CANCEL=2;       // 用户取消


    /**
     * 实时下载队列
     */
    List<RNUpdateBundleEntity> realTimeBundleInfoQueue = new CopyOnWriteArrayList<>();
    /**
     * 当前正在下载列表
     */
    List<RNUpdateBundleEntity> nowDownBundleInfoList = new CopyOnWriteArrayList<>();

    /**
     * 缓存Bundle文件路径
     */
    String fileCatchePath="";

    /**
     * Application context taken in the constructor, so the manager keeps no reference to the
     * Context that created it.
     */
    Context mContext;

    /**
     * References to the two possible workers; startThread replaces a reference when that thread is
     * missing or has ended.
     */
    Thread preloadingThread1, preloadingThread2;
    /**
     * Number of started workers that have not yet finished; workers and startThread change it
     * under the queue lock.
     */
    int threadCount = 0;

    public static final String TAG = "RnUpdate";

    private BundleLoadCallback mBundleLoadCallback;

    /**
     * Builds the cache directory as <cacheDir>/temp/ with a trailing separator; if getCacheDir
     * fails, the error is logged and the path keeps its initial value.
     */
    public RNBundleDownloadManager(Context pContext) {
        this.mContext = pContext.getApplicationContext();
        try {
            fileCatchePath=mContext.getCacheDir().getAbsolutePath()+File.separator+"temp"+File.separator;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Cancels and drops only queued requests; downloads already listed in nowDownBundleInfoList
     * are left running.
     */
    public void stopAllBundleInfo(){
        LogUtil.d(TAG,"停止所有Bundle文件下载");
        synchronized (realTimeBundleInfoQueue) {
            for (RNUpdateBundleEntity bundleInfo : realTimeBundleInfoQueue) {
                bundleInfo.cancel();
            }
            realTimeBundleInfoQueue.clear();
        }
    }

    /**
     * 查找队列中否存在当前Module
     */
    public boolean findQueueByModuleName(String module) {
        // Matches by module name alone, whatever the version; an exception, such as a queued entry
        // with a null module, is logged and the result is false.
        try{
            synchronized (realTimeBundleInfoQueue){
                for (int i = 0; i < realTimeBundleInfoQueue.size(); i++) {
                    if (realTimeBundleInfoQueue.get(i).getModule().equals(module)) {
                        LogUtil.d(TAG,"队列中【找到】正在下载的模块");
                        return true;
                    }
                }
            }
            LogUtil.d(TAG,"队列中【未找到】正在下载的模块");
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 单纯的提高当前bundle的优先级
     */
    public void increasePriorityDownBundle(RNUpdateBundleEntity bundleRequest) {
        try{
            if (bundleRequest==null){
                return;
            }
            // Stays true unless the module is already downloading, in which case the method does
            // nothing.
            boolean doFlag=true;
            // Iterates without a lock; a CopyOnWriteArrayList iterator walks a snapshot, so
            // concurrent edits do not throw.
            for (RNUpdateBundleEntity videoInfoAppRequest : nowDownBundleInfoList){
                if (bundleRequest.getModule().equals(videoInfoAppRequest.getModule())){
                    doFlag=false;
                    break;
                }
            }
            if (doFlag){
                synchronized (realTimeBundleInfoQueue){
                    boolean findFlag=false;
                    for (int i = 0; i < realTimeBundleInfoQueue.size(); i++) {
                        // Only the first queued entry with this module is moved. Example: queue
                        // [A,B,C] and request C reports queueAdjustment(3,1), leaves [A,B], then
                        // inserts C at the head to give [C,A,B]. The inserted object is the
                        // argument, not the removed entry, and nothing is reinserted if the
                        // version check fails.
                        if (realTimeBundleInfoQueue.get(i).getModule().equals(bundleRequest.getModule())){
                            RNUpdateBundleEntity mQueueRequest=realTimeBundleInfoQueue.get(i);
                            LogUtil.d(TAG,"下载优先级提高"+mQueueRequest.getModule());
                            RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().queueAdjustment(realTimeBundleInfoQueue.size(), 1);
                            realTimeBundleInfoQueue.remove(mQueueRequest);
                            findFlag=true;
                            // preloadingVideoTop takes the queue lock again; Java monitors are
                            // reentrant, so this thread does not block on itself.
                            preloadingVideoTop(bundleRequest);
                            break;
                        }
                    }
                    // A module that is neither queued nor downloading is simply put at the head.
                    if (!findFlag){
                        preloadingVideoTop(bundleRequest);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 提高眼前的bundle文件优先级
     * 并移除正在下载列表
     */
    public void urgentStartDownBundle(RNUpdateBundleEntity bundleRequest) {
        // Locks nowDownBundleInfoList and then the queue. The listener callbacks change
        // nowDownBundleInfoList without that lock, which CopyOnWriteArrayList tolerates.
        try{
            if (bundleRequest==null){
                return;
            }
            synchronized (nowDownBundleInfoList){
                if (LogUtil.isDebug){
                    LogUtil.d(TAG,"强制开始紧急下载->"+(bundleRequest.isStandbyFileUrl()?"容灾包":(bundleRequest.isPatch()?"patch包":"全量包")));
                }
                boolean doFlag=true;

                for (RNUpdateBundleEntity videoInfoAppRequest : nowDownBundleInfoList){
                    if (bundleRequest.getModule().equals(videoInfoAppRequest.getModule())){
                        LogUtil.i(TAG,"如果已经是正在下载的就不提高优先级了"+bundleRequest.getModule());
                        doFlag=false;
                        break;
                    }
                }
                if (doFlag){
                    synchronized (realTimeBundleInfoQueue){
                        //移除当前队列中的
                        for (int i=realTimeBundleInfoQueue.size()-1;i>=0;i--){
                            if (realTimeBundleInfoQueue.get(i).getModule().equals(bundleRequest.getModule())){
                                realTimeBundleInfoQueue.remove(realTimeBundleInfoQueue.get(i));
                            }
                        }

                        //正在下载的时候，移除当前队列正在下载的任务
                        if (nowDownBundleInfoList.size()>1){
                            LogUtil.d(TAG,"【立即马上】开始下载优先的数据"+bundleRequest.getModule());
                            //换成新的工作队列
                            RNUpdateBundleEntity mRequest=nowDownBundleInfoList.get(0);
                            mRequest.cancel();
                            preloadingVideoTop(mRequest);
                            //通知等待任务队列调整
                            RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().queueAdjustment(realTimeBundleInfoQueue.size(), 0);
                        }

                        //把当前Bundle设置到最高队列 开启下载
                        preloadingVideoTop(bundleRequest);
                    }
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开启下载bundle
     */
    public void startDownBundle(RNUpdateBundleEntity... bundleRequests) {
        // Appends the requests in argument order. A null element throws from preloadingVideo,
        // because this method has no catch.
        if (bundleRequests==null){
            return;
        }
        // Holding the queue lock for the whole batch keeps workers and other writers from acting
        // between the appends, so the batch stays contiguous.
        synchronized (realTimeBundleInfoQueue){
            for (RNUpdateBundleEntity videoInfoAppRequest : bundleRequests){
                preloadingVideo(videoInfoAppRequest);
            }
        }
    }

    /**
     * 关闭 bundle 文件的下载
     */
    public void stopDownBundle(RNUpdateBundleEntity... bundleRequests) {
        // For each argument, only the last queued entry with that module is removed, cancelled and
        // reported as a user cancel; running downloads are untouched.
        try{
            if (bundleRequests==null){
                return;
            }
            synchronized (realTimeBundleInfoQueue){
                for (RNUpdateBundleEntity videoInfoAppRequest : bundleRequests){
                    int size=realTimeBundleInfoQueue.size();
                    int indexNo=-1;
                    for (int i=size-1;i>=0;i--){
                        if (realTimeBundleInfoQueue.get(i).getModule().equals(videoInfoAppRequest.getModule())){
                            indexNo=i;
                            break;
                        }
                    }
                    if (indexNo>=0){
                        RNUpdateBundleEntity script= realTimeBundleInfoQueue.get(indexNo);
                        realTimeBundleInfoQueue.remove(script);
                        script.cancel();
                        // The callback runs while the queue lock is held, so a callback that waits
                        // on another thread using the queue could block it.
                        if (mBundleLoadCallback!=null){
                            mBundleLoadCallback.onError(script,LOAD_REERR_USER_CANCEL,"用户取消下载");
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加入下载队列头部并启动下载线程
     */
    public void preloadingVideoTop(RNUpdateBundleEntity bundleRequest) {
        // When compareIsUpdate returns false for the local version and the requested version, the
        // request is dropped and no worker is started.
        boolean compareIsUpdate =RNUpdateBundleEntity.compareIsUpdate(AHRNDirManager.getModuleVersion(bundleRequest.getModule()),bundleRequest.getRnVersion());
        if (!compareIsUpdate){
            LogUtil.i(TAG, "要下载的版本, 没有高于本地版本,停止下载： ");
            return;
        }
        synchronized (realTimeBundleInfoQueue) {
            realTimeBundleInfoQueue.add(0,bundleRequest);
        }
        // The worker is started after the insert, so a new worker finds the request on its first
        // pass.
        startThread();
    }

    /**
     * 加入下载队列尾部并启动下载线程
     */
    public void preloadingVideo(RNUpdateBundleEntity bundleRequest) {
        // Same version gate as preloadingVideoTop, but the request is appended at the tail.
        boolean compareIsUpdate = RNUpdateBundleEntity.compareIsUpdate(AHRNDirManager.getModuleVersion(bundleRequest.getModule()),bundleRequest.getRnVersion());
        if (!compareIsUpdate){
            LogUtil.i(TAG, "要下载的版本, 没有高于本地版本,停止下载： ");
            return;
        }
        synchronized (realTimeBundleInfoQueue) {
            realTimeBundleInfoQueue.add(bundleRequest);
        }
        startThread();
    }

    private void startThread() {
        synchronized (realTimeBundleInfoQueue) {
            // A first worker is created when the reference is null or dead, or when threadCount is
            // 0, which also covers a worker that has already decremented but has not yet returned.
            // In each of these cases the count is incremented by exactly one.
            if (preloadingThread1 == null || !preloadingThread1.isAlive() || threadCount == 0) {
                //第一个下载线程
                preloadingThread1 = new Thread(new DownRunnable());
                preloadingThread1.start();
                threadCount++;
            } else if (RNBundleUpdateManager.getInstance().getContext()==null || DeviceGradeClass.get(RNBundleUpdateManager.getInstance().getContext()) == 2) {
                //第二个线程
                if (preloadingThread2 == null || !preloadingThread2.isAlive()) {
                    preloadingThread2 = new Thread(new DownRunnable());
                    preloadingThread2.start();
                    threadCount++;
                }
            }
        }
    }


    /**
     * 下载控制
     */
    private void startCacheByVideoInfo(final RNUpdateBundleEntity nowStartBundleInfo) {
        // A null URL is reported as LOAD_REERR_NETWORK before the request is added to the
        // in-progress list, so nothing needs to be removed on that path.
        String fileUrl = nowStartBundleInfo.getDownLoadUrl();
        if (fileUrl == null) {
            mBundleLoadCallback.onError(nowStartBundleInfo,LOAD_REERR_NETWORK,"下载地址为空");
            return;
        }
        // 开始下载
        nowDownBundleInfoList.add(nowStartBundleInfo);

        LogUtil.i(TAG, "开始下载Bundle文件： " + nowStartBundleInfo.getModule() + " updatetype:"+nowStartBundleInfo.getUpdatetype()+"priority:"+nowStartBundleInfo.getPriority());

        // The threshold is 10 * 1024 * 1024 = 10,485,760 bytes; at 9 MB free the entry is removed
        // again and onError gets 147010.
        if (StorageUtils.getRomAvailableLongSize() < 10 * 1024 * 1024) {// 小于10M 不下载
            LogUtil.d(TAG, "Available-rom：" + StorageUtils.getRomAvailableLongSize()/(1024*1024)+"MB");
            nowDownBundleInfoList.remove(nowStartBundleInfo);
            mBundleLoadCallback.onError(nowStartBundleInfo,147010,"设备存储空间不足");
        }else{
            //向http下载管理层传递要下载的文件的相关信息
            HttpBundleDownloader.LoadInfo loadInfo = new HttpBundleDownloader.LoadInfo();
            loadInfo.fileUrl = nowStartBundleInfo.getDownLoadUrl();
            loadInfo.filePath = getBundleInfoAbsolutePath(nowStartBundleInfo);
            //仅非patch包且允许缓存时不强制重新下载
            loadInfo.afresh = (!nowStartBundleInfo.isPatch()) && nowStartBundleInfo.isDownloadCache() ? false : true;
            // The expected size follows the package kind, the patch size for patches and the full
            // size otherwise.
            loadInfo.expectFileSize = nowStartBundleInfo.isPatch()?nowStartBundleInfo.getDownloadPatchSize():nowStartBundleInfo.getDownloadFullSize();
            loadInfo.isDJ = nowStartBundleInfo.isDJ;
            //http下载处理类
            nowStartBundleInfo.getHttpBundleDownloader().download(RNBundleUpdateManager.getInstance().getApplication(), loadInfo, new HttpBundleDownloader.HttpDownloaderListener() {
                @Override
                public void onProgress(String url, int totalFileSize, float progress, float speed) {
                }

                @Override
                public boolean onLoad(long loadedByteSize) {
                    synchronized (RNBundleDownloadManager.this) {
                        if (mBundleLoadCallback!=null){
                            mBundleLoadCallback.onLoad(nowStartBundleInfo,loadedByteSize);
                        }
                    }
                    return false;
                }

                @Override
                public void onSucceed(String filename, long totaltime, long httpConnectTime, long httpDownloadTime, HttpBundleDownloader.HttpBundleInfo httpBundleInfo) {
                    synchronized (RNBundleDownloadManager.this) {
                        try {
                            // httpBundleInfo is stored on the entity before onSuccess, so the
                            // callback can read it from the entity.
                            nowStartBundleInfo.httpBundleInfo=httpBundleInfo;
                            nowDownBundleInfoList.remove(nowStartBundleInfo);
                            LogUtil.i(TAG, "下载Bundle文件--成功"+nowStartBundleInfo.getModule());
                            if (mBundleLoadCallback!=null){
                                mBundleLoadCallback.onSuccess(nowStartBundleInfo,filename,httpDownloadTime);
                            }
                            // threadCount and the queue size are read here without the queue lock.
                            if (realTimeBundleInfoQueue.size()==0 &&threadCount==1){
                                if (mBundleLoadCallback!=null){
                                    mBundleLoadCallback.complete();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(String filename, int errorCode, HttpBundleDownloader.HttpBundleInfo httpBundleInfo) {
                    synchronized (RNBundleDownloadManager.this) {
                        try {

                            nowDownBundleInfoList.remove(nowStartBundleInfo);
                            nowStartBundleInfo.httpBundleInfo=httpBundleInfo;
                            LogUtil.i(TAG, "下载Bundle文件--失败:"+errorCode+"module: "+nowStartBundleInfo.getModule());
                            if (mBundleLoadCallback!=null){
                                // errorCode 21 is reported as LOAD_REERR_USER_CANCEL, and no error
                                // log is sent for it.
                                if (errorCode==21){
                                    mBundleLoadCallback.onError(nowStartBundleInfo,LOAD_REERR_USER_CANCEL,"用户取消下载");
                                }else{
                                    //小于1000的errorCode统一上报为-1
                                    errorCode =  errorCode >= 1000 ? errorCode : -1;
                                    JSONObject element = new JSONObject();
                                    element.put("errorCode" , errorCode);
                                    // ModuleName
                                    element.put("moduleName", nowStartBundleInfo.getModule());
                                    // ModuleVersion
                                    element.put("moduleVersion", nowStartBundleInfo.getRnVersion());
                                    // 全量/Patch
                                    element.put("isPatch", nowStartBundleInfo.isPatch());
                                    // 组装error log
                                    httpBundleInfo.setExtraInfo(element.toString());
                                    // Patch failures override the sub error type with 147002
                                    // before reporting.
                                    if(nowStartBundleInfo.isPatch()){
                                        httpBundleInfo.setSubErrorType(147002);
                                    }
                                    AHLogSystemGetter.reportErrorLog(httpBundleInfo.getOriginalUrl(),
                                            httpBundleInfo.getRequestUrl(),
                                            httpBundleInfo.getRequestHeaders(),
                                            httpBundleInfo.getResponseCode(),
                                            httpBundleInfo.getResponseHeaders(),
                                            httpBundleInfo.getResponseContent(),
                                            httpBundleInfo.getErrorType(),
                                            httpBundleInfo.getSubErrorType(),
                                            httpBundleInfo.getErrorMessage(),
                                            httpBundleInfo.getExtraInfo());
                                    LogUtil.e(TAG, httpBundleInfo.getErrorMessage());
                                    // Copies the failure time and downloaded length onto the
                                    // entity before onError, so the callback sees them.
                                    nowStartBundleInfo.setDownloadfailedTime(httpBundleInfo.getDownloadfailedTime());
                                    nowStartBundleInfo.setDownloadfailedFileLength(httpBundleInfo.getDownloadfailedFileLength());
                                    //网络错误处理

                                    mBundleLoadCallback.onError(nowStartBundleInfo,LOAD_REERR_NETWORK,"网络错误");
                                }
                            }

                            // Same completion check as after a success, so complete can also
                            // follow a failure.
                            if (realTimeBundleInfoQueue.size()==0 &&threadCount==1){
                                if (mBundleLoadCallback!=null){
                                    mBundleLoadCallback.complete();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }


            });
        }
    }

    /**
     * 获取Bundle本地缓存路径
     */
    public String getBundleInfoAbsolutePath(RNUpdateBundleEntity nowStartBundleInfo) {
        // Creates the cache directory when it is missing; a failure is logged and the path is
        // still returned.
        try{
            File tExportFile = new File(fileCatchePath);
            if (!tExportFile.exists()) {
                tExportFile.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //文件名定义： <module>&-V<version>
        StringBuilder builder = new StringBuilder();
        // Example: with fileCatchePath ending in "temp/", module "home" and version "3.1", the
        // result is ".../temp//home&-V3.1", because another separator is appended after the
        // trailing one.
        builder.append(fileCatchePath);
        builder.append(File.separator);
        builder.append(nowStartBundleInfo.getModule());
        builder.append("&-V");
        builder.append(nowStartBundleInfo.getRnVersion());
        return builder.toString();
    }

    public BundleLoadCallback getBundleLoadCallback() {
        return mBundleLoadCallback;
    }

    /**
     * Holds a single listener; setting a new one replaces the previous listener for all later
     * downloads, including those already running.
     */
    public void setBundleLoadCallback(BundleLoadCallback pBundleLoadCallback) {
        this.mBundleLoadCallback = pBundleLoadCallback;
    }

}
