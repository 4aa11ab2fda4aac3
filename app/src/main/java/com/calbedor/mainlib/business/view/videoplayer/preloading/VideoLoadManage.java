/*
 * Preloads video data for two kinds of entries: VideoInfo items that already carry a play URL
 * (cache type 1) and MediaInfo items known only by mVId (cache type 0), whose play list must be
 * fetched first. The startPreloading overloads filter the input and wrap each item in a
 * MediaInfoCache with a batch id and download percentage, plus a 512,000 length cap for
 * mobile-flagged items, then pass each one to the inherited preloadingVideo. The overridden
 * startCacheByVideoInfo resolves the play list of a type 0 entry before delegating to the base
 * class. Two shared lists hold state: realTimeMediaInfoCacheQueue for in-flight entries, which the
 * stop methods and a background switch cancel, and cacheMediaInfoCaches for finished play-list
 * lookups, which the find methods search.
 */
package com.calbedor.mainlib.business.view.videoplayer.preloading;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.videopreload.VideoPreloadInfo;
import com.calbedor.business.videopreload.VideoPreloadManage;
import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频预加载管理器
 *
 */
public class VideoLoadManage extends VideoPreloadManage {

    /**
     * Lazily created singleton returned by getInstance.
     */
    static VideoLoadManage mVideoLoadManageInstance;
    /**
     * Entries currently being preloaded; the startPreloadDownload methods treat index 0 as the
     * active download. Copy-on-write lets the unlocked for-each loops read a snapshot without a
     * ConcurrentModificationException.
     */
    List<MediaInfoCache> realTimeMediaInfoCacheQueue = new CopyOnWriteArrayList<>();//下载队列
    /**
     * Finished MediaInfo play-list lookups, oldest first; onSuccess caps it, so it never grows
     * past 21 entries.
     */
    List<MediaInfoCache> cacheMediaInfoCaches = new CopyOnWriteArrayList<>();//返回列表队列


    /**
     * Double-checked creation: only the first call builds the instance, and later calls return it
     * whatever context they pass.
     */
    public static VideoLoadManage getInstance(Context cxt) {
        if (mVideoLoadManageInstance == null) {
            synchronized (VideoLoadManage.class) {
                if (mVideoLoadManageInstance == null) {
                    mVideoLoadManageInstance = new VideoLoadManage(cxt);
                }
            }
        }
        return mVideoLoadManageInstance;
    }


    private VideoLoadManage(Context cxt) {
    }

    /**
     * Runs the base initialisation first, then registers for app foreground/background switches;
     * must be called for the background cleanup to happen.
     */
    @Override
    public void init(Context cxt) {
        super.init(cxt);

        try {

            //clear cache while switch app to back...
            AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
                @Override
                public void onAppSwitchToForeground() {
                }

                @Override
                public void onAppSwitchToBackground() {
                    // Moving to the background cancels every in-flight entry, so any play-list
                    // wait loop in startCacheByMediaInfo ends within about 100 ms.
                    stopAllMediaInfoCache();
                }

            });
        } catch (Exception e) {

            // A failed listener registration is only printed, so init still returns normally after
            // super.init.
            e.printStackTrace();
        }
    }

    /**
     * 停止所有正在获取的视频列表缓存
     */
    public void stopAllMediaInfoCache() {
        // Exceptions are printed and swallowed, so callers such as the background listener are
        // never interrupted.
        try {
            LogUtil.i("VideoPreloadManage", "清除下载缓存队列");
            // Locking the list object serialises this with the other stop methods that take the
            // same lock.
            synchronized (realTimeMediaInfoCacheQueue) {
                // Walks from the end so removing index i never shifts entries that have not been
                // visited yet.
                for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                    // The cancel flag is set before removal so code still holding the entry, such
                    // as a polling loop or a pending onSuccess, sees it and stops.
                    realTimeMediaInfoCacheQueue.get(i).setCancel(true);
                    realTimeMediaInfoCacheQueue.remove(i);
                }
            }
            LogUtil.d("VideoPreloadManage", "当前队列个数：" + realTimeMediaInfoCacheQueue.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * cache目前是否正在下载视频
     *
     * @return
     */
    public synchronized String startPreloadDownload(VideoInfo... mVideoInfos) {
        // If the head entry has a VideoInfo with a service id, that id is returned and nothing new
        // is started. Otherwise the given items are preloaded and null is returned. A head entry
        // without a VideoInfo, such as a MediaInfo-only one, counts as idle here.
        if (!CheckUtil.isEmpty(realTimeMediaInfoCacheQueue)
                && !CheckUtil.isEmpty(realTimeMediaInfoCacheQueue.get(0).getVideoInfo())
                && !CheckUtil.isEmpty(realTimeMediaInfoCacheQueue.get(0).getVideoInfo().getServiceId())) {// false: queue is empty, true:not empty
            LogUtil.d("VideoPreloadManage", "VideoInfo-downloading->" + realTimeMediaInfoCacheQueue.get(0).getVideoInfo().getServiceId());
            return realTimeMediaInfoCacheQueue.get(0).getVideoInfo().getServiceId();
        } else {
            LogUtil.d("VideoPreloadManage", "no downloading videoinfo");
            startPreloadingVideo(mVideoInfos);//start next!!
            return null;// not downloading any videoinfo
        }
    }

    /***
     * cache目前是否正在下载视频
     *
     * @return
     */
    public synchronized String startPreloadDownload(MediaInfo... mediaInfos) {
        // Same check as the VideoInfo version, but it reads the head entry's MediaInfo service id
        // and starts the MediaInfo path.
        if (!CheckUtil.isEmpty(realTimeMediaInfoCacheQueue)
                && !CheckUtil.isEmpty(realTimeMediaInfoCacheQueue.get(0).getMediaInfo())
                && !CheckUtil.isEmpty(realTimeMediaInfoCacheQueue.get(0).getMediaInfo().getServiceId())) {// false: queue is empty, true:not empty
            LogUtil.d("VideoPreloadManage", "MediaInfo-downloading->" + realTimeMediaInfoCacheQueue.get(0).getMediaInfo().getServiceId());
            return realTimeMediaInfoCacheQueue.get(0).getMediaInfo().getServiceId();
        } else {
            LogUtil.d("VideoPreloadManage", "no downloading MediaInfo");
            startPreloadingVideo(mediaInfos);//start next!!
            return null;// not downloading any videoinfo
        }
    }

    /**
     * 预加载指定视频信息信息
     *
     * @param mVideoInfos
     */
    public void startPreloadingVideo(VideoInfo... mVideoInfos) {
        // An empty batch id means stopPreloadingVideo(String) cannot later remove these entries,
        // because it ignores empty ids.
        startPreloadingVideo("", mVideoInfos);
    }


    /**
     * 预加载指定视频信息信息
     *
     * @param fragment
     * @param mVideoInfos
     */
    public void startPreloadingVideo(String fragment, VideoInfo... mVideoInfos) {
        //wifi状态下再开始预加载
        if (!NetUtil.isWifi() || mVideoInfos == null) {
            // Off Wi-Fi, or with a null array, nothing is queued; mobile-network preloading needs
            // a direct call to startPreloadingVideoToMobile.
            return;
        }
        // Clearing the mobile flag on every item keeps the next step from applying the 512,000
        // length cap on Wi-Fi.
        for (VideoInfo info : mVideoInfos) {
            info.setMobileNet(false);
        }
        startPreloadingVideoToMobile(fragment, mVideoInfos);
    }

    /**
     * 在非wifi情况下预加载限制者开关等设置条件内的视频
     *
     * @param fragment
     * @param mVideoInfos
     */
    public void startPreloadingVideoToMobile(String fragment, VideoInfo... mVideoInfos) {
        // Builds type 1 entries, so VideoInfo stop requests and findCacheByVideoId can match them.
        if (mVideoInfos == null) {
            return;
        }
        List<MediaInfoCache> tmpMediaInfoCaches = new ArrayList<MediaInfoCache>();
        for (VideoInfo mVideoInfo : mVideoInfos) {
            // Items are skipped when null or empty, when the play URL or id is empty, or when the
            // pre-cache ratio is 0.
            if (!CheckUtil.isEmpty(mVideoInfo) && !TextUtils.isEmpty(mVideoInfo.getPlayurl()) && !TextUtils.isEmpty(mVideoInfo.getId()) && mVideoInfo.getPreCacheRatio() != 0) {//预缓存比例为0时不加入缓存队列
                MediaInfoCache mediaInfoCache = new MediaInfoCache();
                mediaInfoCache.setCacheType(1);
                mediaInfoCache.setVideoInfo(mVideoInfo);
                mediaInfoCache.setBatchId(fragment);
                // The item's pre-cache ratio becomes the share of the video to download.
                mediaInfoCache.setVideoDownloadPercentage(mVideoInfo.getPreCacheRatio());
                // 非wifi环境下，低比例预加载
                if (mVideoInfo.isMobileNet())
                    mediaInfoCache.setVideoMaxLength((long) (512 * 1000));
                tmpMediaInfoCaches.add(mediaInfoCache);
            }
        }
        // On a mobile network only the first three valid entries go on; for example, five valid
        // items leave indices 0 to 2.
        if (NetUtil.isMobile() && tmpMediaInfoCaches.size() > 3) {//流量下只取三个开始缓存操作
            tmpMediaInfoCaches = tmpMediaInfoCaches.subList(0, 3);
        }
        LogUtil.d("VideoPreloadManage", "入队size:" + tmpMediaInfoCaches.size());
        // Each surviving entry is passed, in order, to the inherited preloadingVideo.
        startPreloadingMediaInfoCache(tmpMediaInfoCaches);
    }

    /**
     * 预加载指定视频信息信息
     *
     * @param mMediaInfos
     */
    public void startPreloadingVideo(MediaInfo... mMediaInfos) {
        // No batch id and no listener, so the play index later comes from
        // VideoBizViewData.getPlayPosition.
        startPreloadingVideo("", null, mMediaInfos);
    }

    /**
     * 预加载指定视频信息信息
     *
     * @param mMediaInfos
     */
    public void startPreloadingVideo(IVideoInfoListModifyListener videoInfoListModifyListener, MediaInfo... mMediaInfos) {
        // The listener later picks which fetched VideoInfo the entry keeps.
        startPreloadingVideo("", videoInfoListModifyListener, mMediaInfos);
    }

    /**
     * 预加载指定视频信息信息
     *
     * @param fragment
     * @param mediaInfos
     */
    public void startPreloadingVideo(String fragment, MediaInfo... mediaInfos) {
        // Batch-tagged, with no listener.
        startPreloadingVideo(fragment, null, mediaInfos);
    }

    /**
     * 预加载指定视频信息信息
     *
     * @param fragment
     * @param mediaInfos
     */
    public void startPreloadingVideo(String fragment, IVideoInfoListModifyListener videoInfoListModifyListener, MediaInfo... mediaInfos) {
        // wifi状态下再开始预加载
        if (!NetUtil.isWifi() || mediaInfos == null) {
            // Same Wi-Fi gate as the VideoInfo path.
            return;
        }
        // Clears the mobile flag so no length cap is applied on Wi-Fi.
        for (MediaInfo info : mediaInfos) {
            info.setMobileNet(false);
        }
        startPreloadingVideoToMobile(fragment, videoInfoListModifyListener, mediaInfos);
    }

    /**
     * 预加载指定视频信息信息--批量
     *
     * @param fragment
     * @param videoInfoListModifyListener
     * @param mediaInfos
     */
    public void startPreloadingVideoToMobile(String fragment, IVideoInfoListModifyListener videoInfoListModifyListener, MediaInfo... mediaInfos) {
        // Builds type 0 entries, which startCacheByMediaInfo resolves into a play list before
        // downloading.
        if (mediaInfos == null) {
            return;
        }

        List<MediaInfoCache> tmpMediaInfoCaches = new ArrayList<MediaInfoCache>();
        for (MediaInfo mediaInfo : mediaInfos) {
            // Unlike the VideoInfo path, a play URL is not needed; a non-empty mVId and a nonzero
            // ratio are enough.
            if (!CheckUtil.isEmpty(mediaInfo) && !TextUtils.isEmpty(mediaInfo.mVId) && mediaInfo.getPreCacheRatio() != 0) {//预缓存比例为0时不加入缓存队列
                MediaInfoCache mediaInfoCache = new MediaInfoCache();
                mediaInfoCache.setMediaInfo(mediaInfo);
                mediaInfoCache.setCacheType(0);
                mediaInfoCache.setBatchId(fragment);
                mediaInfoCache.setVideoDownloadPercentage(mediaInfo.getPreCacheRatio());
                // Stored on the entry so onSuccess can ask the listener for the play index.
                mediaInfoCache.setVideoInfoListModifyListener(videoInfoListModifyListener);
                // 非wifi环境下，低比例预加载
                if (mediaInfo.isMobileNet()) {
                    mediaInfoCache.setVideoMaxLength((long) (512 * 1000));
                }
                tmpMediaInfoCaches.add(mediaInfoCache);
            }
        }
        // Mobile networks keep only the first three entries, as in the VideoInfo path.
        if (NetUtil.isMobile() && tmpMediaInfoCaches.size() > 3) {//流量下只取三个开始缓存操作
            tmpMediaInfoCaches = tmpMediaInfoCaches.subList(0, 3);
        }
        startPreloadingMediaInfoCache(tmpMediaInfoCaches);
    }


    /**
     * 预加载列表
     *
     * @param mMediaInfoCaches
     */
    public void startPreloadingMediaInfoCache(List<MediaInfoCache> mMediaInfoCaches) {
        // A null list is ignored; an empty list starts nothing.
        if (mMediaInfoCaches == null) {
            return;
        }
        for (MediaInfoCache mediaInfoCache : mMediaInfoCaches) {
            preloadingVideo(mediaInfoCache);
        }
    }

    /**
     * 停止视频缓存队列
     *
     * @param mVideoInfos 需要从队列中清除的视频
     */
    public void stopPreloadingVideo(VideoInfo... mVideoInfos) {
        // Null arrays are ignored; exceptions during matching are printed and swallowed.
        if (mVideoInfos == null) {
            return;
        }
        try {
            synchronized (realTimeMediaInfoCacheQueue) {
                for (VideoInfo info : mVideoInfos) {
                    for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                        MediaInfoCache tmpMediaInfoCache = realTimeMediaInfoCacheQueue.get(i);
                        // Only type 1 entries match, and the break stops after the newest match,
                        // so each given VideoInfo cancels at most one queued entry.
                        if (tmpMediaInfoCache.getCacheType() == 1 && info.getId().equals(tmpMediaInfoCache.getVideoInfo().getId())) {
                            tmpMediaInfoCache.setCancel(true);
                            realTimeMediaInfoCacheQueue.remove(tmpMediaInfoCache);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 停止视频列表获取队列
     *
     * @param mMediaInfos 需要从队列中清除的视频
     */
    public void stopPreloadingVideo(MediaInfo... mMediaInfos) {
        if (mMediaInfos == null) {
            return;
        }
        try {
            synchronized (realTimeMediaInfoCacheQueue) {
                for (MediaInfo info : mMediaInfos) {
                    for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                        MediaInfoCache tmpMediaInfoCache = realTimeMediaInfoCacheQueue.get(i);
                        // Unlike the VideoInfo version there is no break, so every in-flight entry
                        // with the same mVId is cancelled, whatever its cache type.
                        if (tmpMediaInfoCache.getMediaInfo() != null && info.mVId.equals(tmpMediaInfoCache.getMediaInfo().mVId)) {
                            tmpMediaInfoCache.setCancel(true);
                            realTimeMediaInfoCacheQueue.remove(tmpMediaInfoCache);
                        }
                    }
                }
            }
            // Finished lookups for the same mVId are also dropped, so findCacheByMediaInfo stops
            // returning them and the next preload fetches the play list again.
            synchronized (cacheMediaInfoCaches) {
                for (MediaInfo info : mMediaInfos) {
                    for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                        MediaInfoCache tmpMediaInfoCache = cacheMediaInfoCaches.get(i);
                        if (info.mVId.equals(tmpMediaInfoCache.getMediaInfo().mVId)) {
                            cacheMediaInfoCaches.remove(tmpMediaInfoCache);
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 停止视频缓存队列
     *
     * @param fragment 需要从队列中清除的批次识别码
     */
    public void stopPreloadingVideo(String fragment) {
        // Removes every entry tagged with this batch id from both lists; a null or empty id does
        // nothing.
        try {
            if (TextUtils.isEmpty(fragment)) {
                return;
            }
            synchronized (realTimeMediaInfoCacheQueue) {
                for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                    MediaInfoCache tmpMediaInfoCache = realTimeMediaInfoCacheQueue.get(i);
                    if (fragment.equals(tmpMediaInfoCache.getBatchId())) {
                        realTimeMediaInfoCacheQueue.remove(tmpMediaInfoCache);
                    }
                }
            }
            synchronized (cacheMediaInfoCaches) {
                for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                    MediaInfoCache tmpMediaInfoCache = cacheMediaInfoCaches.get(i);
                    if (fragment.equals(tmpMediaInfoCache.getBatchId())) {
                        cacheMediaInfoCaches.remove(tmpMediaInfoCache);
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 获取视频列表
     *
     * @param pendMediaInfoCache
     */
    private void startCacheByMediaInfo(VideoPreloadInfo pendMediaInfoCache) {
        // Blocks the calling thread until the play list of a type 0 entry is fetched, found in the
        // finished list, cancelled, or timed out.
        MediaInfoCache finalNowMediaInfoCache;//正在下载的MediaInfo或者等待下载的MediaInfo
        try {
            if (pendMediaInfoCache == null) {
                return;
            }
            // Input that is not a MediaInfoCache makes the cast throw, and the method just
            // returns.
            finalNowMediaInfoCache = (MediaInfoCache) pendMediaInfoCache;

        } catch (Exception e) {
            return;
        }
        // Type 1 entries, and entries without a MediaInfo or mVId, skip all of this and go
        // straight to the base download.
        if (finalNowMediaInfoCache.getCacheType() == 0 &&
                finalNowMediaInfoCache.getMediaInfo() != null &&
                !TextUtils.isEmpty(finalNowMediaInfoCache.getMediaInfo().mVId)) {
            //查看是否有缓存
            for (MediaInfoCache mediaInfoCache : cacheMediaInfoCaches) {
                // On a hit, the earlier VideoInfo and play list are copied onto this entry and no
                // request is made.
                if (mediaInfoCache.getMediaInfo() != null && mediaInfoCache.getMediaInfo().mVId.equals(finalNowMediaInfoCache.getMediaInfo().mVId)) {
                    // 将原有的值赋予原实例
                    finalNowMediaInfoCache.setVideoInfo(mediaInfoCache.getVideoInfo());
                    finalNowMediaInfoCache.setLoadVideoInfos(mediaInfoCache.getLoadVideoInfos());
                    LogUtil.i("VideoPreloadManage", "此VID获取视频列表已经缓存直接放过：" + finalNowMediaInfoCache.getMediaInfo().mVId);
                    return;
                }
            }
            //查看是否已经更新了状态
            if (finalNowMediaInfoCache.isCancel()) {
                LogUtil.i("VideoPreloadManage", "此VID获取缓存已经取消" + finalNowMediaInfoCache.getMediaInfo().mVId);
                realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                return;
            }

            LogUtil.i("VideoPreloadManage", "开始通过VID获取视频列表 剩余大小：" + realTimeMediaInfoCacheQueue.size());

            // A one-element array lets the anonymous callback change a value the enclosing method
            // keeps polling.
            final boolean[] lookThread = {true};
            // The callback clears the flag on success or error; the loop below waits for that.
            finalNowMediaInfoCache.startVideoServant(new IRequestPlayDataCallback() {

                @Override
                public void onSuccess(List<VideoInfo> playDataList) {

                    LogUtil.i("VideoPreloadManage", "开始通过VID获取视频列表-成功：" + finalNowMediaInfoCache.getMediaInfo().mVId);
                    // A cancelled entry returns without clearing the flag, so the wait loop leaves
                    // through its own cancel check instead.
                    if (finalNowMediaInfoCache.isCancel()) {
                        return;
                    }
                    finalNowMediaInfoCache.setLoadVideoInfos(playDataList);
                    // The listener's index wins; otherwise the position comes from
                    // VideoBizViewData. For example, index 2 of a four-item list becomes the
                    // entry's VideoInfo, and a negative index leaves the VideoInfo unchanged.
                    int index = -1;
                    if (finalNowMediaInfoCache.getVideoInfoListModifyListener() != null) {
                        index = finalNowMediaInfoCache.getVideoInfoListModifyListener().getVideoIndex(playDataList);
                    } else {
                        index = VideoBizViewData.getPlayPosition(mContext, playDataList);
                    }
                    if (index >= 0) {
                        finalNowMediaInfoCache.setVideoInfo(finalNowMediaInfoCache.getLoadVideoInfos().get(index));
                    }
                    // The flag is cleared before the entry is stored, so the waiting thread may
                    // already be running the base download while this finishes.
                    lookThread[0] = false;
                    synchronized (cacheMediaInfoCaches) {
                        // Above 20 entries the oldest is dropped before adding; with 21 stored, it
                        // goes back to 20 and then 21.
                        if (cacheMediaInfoCaches.size() > 20) {//超出上限时移除最早的缓存
                            cacheMediaInfoCaches.remove(0);
                        }
                        cacheMediaInfoCaches.add(finalNowMediaInfoCache);

                    }
                }

                @Override
                public void onError(String errorMsg) {
                    LogUtil.i("VideoPreloadManage", "开始通过VID获取视频列表-失败" + errorMsg);
                    // On failure the wait ends; the entry is not added to the finished list.
                    lookThread[0] = false;
                }
            });
            // Polls every 100 ms for up to 15,000 ms, about 150 checks. A timeout or an outside
            // cancel removes the entry from the in-flight queue and returns.
            long lastLookTime = System.currentTimeMillis();
            while (lookThread[0]) {//此同步解决此获取VID请求线程的并发问题
                try {
                    Thread.sleep(100);
                    if (System.currentTimeMillis() - lastLookTime > 15000) {
                        LogUtil.i("VideoPreloadManage", "开始通过VID获取视频列表-下载超时：" + finalNowMediaInfoCache.getMediaInfo().mVId);
                        realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                        return;
                    }
                    if (finalNowMediaInfoCache.isCancel()) {
                        LogUtil.i("VideoPreloadManage", "开始通过VID获取视频列表-外部取消：" + finalNowMediaInfoCache.getMediaInfo().mVId);
                        realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps polling until a flag, cancel,
                    // or timeout ends it.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取视频缓存（已经下载过完成的）
     *
     * @param mediaInfoVId
     * @return
     */
    public MediaInfoCache findCacheByMediaInfo(String mediaInfoVId) {
        // Searches from the newest end, so the latest stored lookup for an mVId wins; an empty id
        // returns null.
        if (!TextUtils.isEmpty(mediaInfoVId)) {
            for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                MediaInfoCache tmpMediaInfoCache = cacheMediaInfoCaches.get(i);
                if (mediaInfoVId.equals(tmpMediaInfoCache.getMediaInfo().mVId)) {
                    return tmpMediaInfoCache;
                }
            }
        }
        return null;
    }

    /**
     * 获取视频缓存（已经下载过完成的）
     *
     * @param mediaInfoVId
     * @return
     */
    public MediaInfoCache findCacheByVideoId(String mediaInfoVId) {
        // Matches on the VideoInfo id chosen for a finished lookup; entries without a VideoInfo
        // are skipped.
        if (!TextUtils.isEmpty(mediaInfoVId)) {
            for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                MediaInfoCache tmpMediaInfoCache = cacheMediaInfoCaches.get(i);
                if (tmpMediaInfoCache.getVideoInfo() != null && mediaInfoVId.equals(tmpMediaInfoCache.getVideoInfo().getId())) {
                    return tmpMediaInfoCache;
                }
            }
        }
        return null;
    }

    /**
     * The MediaInfo lookup runs and blocks first, so the base step gets an entry whose VideoInfo
     * may already have been filled in from the fetched play list.
     */
    @Override
    protected void startCacheByVideoInfo(VideoPreloadInfo pendVideoCache) {
        startCacheByMediaInfo(pendVideoCache);
        super.startCacheByVideoInfo(pendVideoCache);
    }
}
