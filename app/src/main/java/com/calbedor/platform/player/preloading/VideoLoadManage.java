/*
 * Acts as a single shared front end over the inherited preload queue, turning PreVideoInfo or
 * MediaModel inputs into MediaInfoCache tasks, handing them to preloadingVideo, and cancelling
 * them by id, VID or batch. PreVideoInfo tasks already carry a URL. MediaModel tasks are resolved
 * in startCacheByVideoInfo, which blocks in startCacheByMediaInfo until the VID lookup succeeds,
 * fails, passes 15 seconds or is cancelled, and only then passes the task to the parent.
 * Successful lookups are kept in cacheMediaInfoCaches so a repeated VID reuses its chosen copy,
 * and the find methods read from that store. The plain startPreloadingVideo entry points run only
 * on WiFi, while the ToMobile variants also run on mobile data with a per-item size cap and at
 * most three items.
 */
package com.calbedor.platform.player.preloading;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.videopreload.VideoPreloadInfo;
import com.calbedor.business.videopreload.VideoPreloadManage;
import com.calbedor.common.player.callback.IRequestPlayDataCallback;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.CheckUtil;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.platform.player.model.PreVideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoLoadManage extends VideoPreloadManage {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    static volatile VideoLoadManage mVideoLoadManageInstance;
    /**
     * Holds resolved MediaModel tasks, oldest first, at most 21 entries. The copy-on-write list
     * lets the unsynchronized loops in startCacheByMediaInfo and the find methods iterate while
     * other threads add or remove.
     */
    List<MediaInfoCache> cacheMediaInfoCaches = new CopyOnWriteArrayList<>();

    private VideoLoadManage(Context context){

    }

    /**
     * Creates the single instance on the first call and returns it afterwards; the context passed
     * here is discarded by the constructor.
     */
    public static VideoLoadManage getInstance(Context context) {
        if (mVideoLoadManageInstance == null) {
            synchronized (VideoLoadManage.class) {
                if (mVideoLoadManageInstance == null)
                    mVideoLoadManageInstance = new VideoLoadManage(context);
            }
        }
        return mVideoLoadManageInstance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * 停止所有的缓存
     */
    public void stopAllMediaInfoCache() {
        try {
            LogUtils.i("VideoPreloadManage", "清除下载缓存队列");
            synchronized (realTimeMediaInfoCacheQueue) {
                // Walks from the end so removing index i does not shift entries not yet visited,
                // and each entry is cancelled before it leaves the queue. The cast expects every
                // queued entry to be a MediaInfoCache; any other type throws, and the catch below
                // ends the loop early.
                for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                    ((MediaInfoCache) realTimeMediaInfoCacheQueue.get(i)).setCancel(true);
                    realTimeMediaInfoCacheQueue.remove(i);
                }
            }
            LogUtils.d("VideoPreloadManage", "当前队列个数：" + realTimeMediaInfoCacheQueue.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务中-获取缓存id
     * @return id
     */
    public synchronized String startPreloadDownload(PreVideoInfo... videoInfos) {
        // Only the head of the queue is checked. If the queue is empty or the head lacks a
        // videoInfo or a service id, the given videos are queued and null is returned; otherwise
        // nothing is queued and the head's service id is returned.
        if (CheckUtil.isEmpty(realTimeMediaInfoCacheQueue) || (CheckUtil.isEmpty(((MediaInfoCache) realTimeMediaInfoCacheQueue.get(0)).getVideoInfo())
                || CheckUtil.isEmpty(((MediaInfoCache) realTimeMediaInfoCacheQueue.get(0)).getVideoInfo().getServiceId()))) {
            LogUtils.d("VideoPreloadManage", "no downloading videoinfo");
            startPreloadingVideo(videoInfos);
            return null;
        } else {
            LogUtils.d("VideoPreloadManage", "VideoInfo-downloading->" + ((MediaInfoCache) realTimeMediaInfoCacheQueue.get(0)).getVideoInfo().getServiceId());
            return ((MediaInfoCache) realTimeMediaInfoCacheQueue.get(0)).getVideoInfo().getServiceId();
        }
    }

    /**
     * 任务中-获取缓存id
     * @return id
     */
    public synchronized String startPreloadDownload(MediaModel... MediaInfos) {
        // Uses the same head check as the PreVideoInfo overload but on the head's media model, so
        // a CACHE_VIDEOINFO task at the head counts as idle and the inputs are queued.
        if (CheckUtil.isEmpty(realTimeMediaInfoCacheQueue) || (CheckUtil.isEmpty(((MediaInfoCache) realTimeMediaInfoCacheQueue.get(0)).getMediaInfo())
                || CheckUtil.isEmpty(((MediaInfoCache) realTimeMediaInfoCacheQueue.get(0)).getMediaInfo().getServiceId()))) {
            LogUtils.d("VideoPreloadManage", "no downloading MediaInfo");
            startPreloadingVideo(MediaInfos);
            return null;
        } else {
            LogUtils.d("VideoPreloadManage", "MediaInfo-downloading->" + ((MediaInfoCache) realTimeMediaInfoCacheQueue.get(0)).getMediaInfo().getServiceId());
            return ((MediaInfoCache) realTimeMediaInfoCacheQueue.get(0)).getMediaInfo().getServiceId();
        }
    }


    /**
     * 视频预加载
     */
    public void startPreloadingVideo(PreVideoInfo... videoInfos) {
        startPreloadingVideo("", videoInfos);
    }

    /**
     * 视频预加载
     */
    public void startPreloadingVideo(String mId, PreVideoInfo... videoInfos) {
        // Off WiFi nothing is queued. On WiFi every input is marked as not on mobile data, so the
        // 500 KB cap below is not applied.
        if (!NetUtil.isWifi(mContext)) return;
        for (PreVideoInfo videoInfo : videoInfos) {
            videoInfo.setMobileNet(false);
        }
        startPreloadingVideoToMobile(mId, videoInfos);
    }

    /**
     * 直接调用此方法下载预缓存视频
     * 提示: 请不要随意使用此方法，会消耗手机流量
     */
    public void startPreloadingVideoToMobile(String mId, PreVideoInfo... videoInfos) {
        if (videoInfos == null) return;
        List<MediaInfoCache> mediaInfoCaches = new ArrayList<>();
        for (PreVideoInfo videoInfo : videoInfos) {
            // Skips null inputs and any input lacking a play URL, an id or a non-zero pre-cache
            // ratio.
            if (!CheckUtil.isEmpty(videoInfo)
                    && !TextUtils.isEmpty(videoInfo.getPlayurl())
                    && !TextUtils.isEmpty(videoInfo.getId())
                    && videoInfo.getPreCacheRatio() != 0 && videoInfo.getPreCacheRatio() != 0) {
                MediaInfoCache item = new MediaInfoCache();
                item.setCacheType(MediaInfoCache.CACHE_VIDEOINFO);
                item.setVideoInfo(videoInfo);
                item.setBatchId(mId);
                item.setVideoDownloadPercentage(videoInfo.getPreCacheRatio());
                if (videoInfo.isMobileNet()) {
                    // 假如可以使用手流量，最大缓存500k
                    item.setVideoMaxLength(500 * 1024);
                }
                mediaInfoCaches.add(item);
            }
        }
        if (NetUtil.isMobile(mContext)) {
            // 如果是数据网络环境，只允许下载最多3个视频预加载
            if (mediaInfoCaches.size() > 3) {
                // subList returns a view of the first three items, so five valid inputs on mobile
                // data keep the first three and drop the last two; argument order decides which
                // survive.
                mediaInfoCaches = mediaInfoCaches.subList(0, 3);
            }
        }
        LogUtils.d("VideoPreloadManage", "入队size:" + mediaInfoCaches.size());
        startPreloadingMediaInfoCache(mediaInfoCaches);
    }

    /**
     * 视频预加载
     */
    public void startPreloadingVideo(MediaModel... videoInfos) {
        startPreloadingVideo("", null, videoInfos);
    }

    /**
     * 视频预加载
     */
    public void startPreloadingVideo(IVideoInfoListModifyListener videoInfoListModifyListener, MediaModel... videoInfos) {
        startPreloadingVideo("", videoInfoListModifyListener, videoInfos);
    }

    /**
     * 视频预加载
     */
    public void startPreloadingVideo(String mId, MediaModel... videoInfos) {
        startPreloadingVideo(mId, null, videoInfos);
    }

    /**
     * 视频预加载，仅在WiFi下进行
     */
    public void startPreloadingVideo(String mId, IVideoInfoListModifyListener videoInfoListModifyListener, MediaModel... videoInfos) {
        // The null check sits inside the WiFi branch, so off WiFi the call returns without
        // touching the inputs.
        if (NetUtil.isWifi(mContext)) {
            if (videoInfos == null) return;
            for (MediaModel videoInfo : videoInfos) {
                videoInfo.setMobileNet(false);
            }
            startPreloadingVideoToMobile(mId, videoInfoListModifyListener, videoInfos);
        }
    }

    /**
     * 直接调用此方法下载预缓存视频
     * 提示: 请不要随意使用此方法，会消耗手机流量
     */
    public void startPreloadingVideoToMobile(String mId, IVideoInfoListModifyListener videoInfoListModifyListener, MediaModel... videoInfos) {
        if (videoInfos == null) return;
        List<MediaInfoCache> mediaInfoCaches = new ArrayList<>();
        for (MediaModel videoInfo : videoInfos) {
            // Needs only a VID and a non-zero ratio; no play URL is required, because the URL
            // comes from resolving the VID later.
            if (!CheckUtil.isEmpty(videoInfo)
                    && !TextUtils.isEmpty(videoInfo.getVid())
                    && videoInfo.getPreCacheRatio() != 0) {
                MediaInfoCache item = new MediaInfoCache();
                item.setMediaInfo(videoInfo);
                item.setCacheType(MediaInfoCache.CACHE_MEDIAINFO);
                item.setBatchId(mId);
                item.setVideoDownloadPercentage(videoInfo.getPreCacheRatio());
                // When a listener is given, it picks the quality copy after resolving; without
                // one, the default play position rule is used.
                item.setVideoInfoListModifyListener(videoInfoListModifyListener);
                if (videoInfo.isMobileNet()) {
                    // 假如可以使用手流量，最大缓存500k
                    item.setVideoMaxLength(500 * 1024);
                }
                mediaInfoCaches.add(item);
            }
        }
        if (NetUtil.isMobile(mContext)) {
            // 如果是数据网络环境，只允许下载最多3个视频预加载
            if (mediaInfoCaches.size() > 3) {
                mediaInfoCaches = mediaInfoCaches.subList(0, 3);
            }
        }
        startPreloadingMediaInfoCache(mediaInfoCaches);
    }

    /**
     * Passes each item to the inherited preloadingVideo in list order and ignores a null list.
     */
    public void startPreloadingMediaInfoCache(List<MediaInfoCache> items) {
        if (items == null)
            return;

        for (MediaInfoCache item : items) {
            preloadingVideo(item);
        }
    }

    /**
     * 取消下载
     */
    public void stopPreloadingVideo(PreVideoInfo... videoInfos) {
        if (videoInfos == null) return;
        try {
            synchronized (realTimeMediaInfoCacheQueue) {
                for (PreVideoInfo videoInfo : videoInfos) {
                    for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                        MediaInfoCache videoPreloadInfo = (MediaInfoCache) realTimeMediaInfoCacheQueue.get(i);
                        // Matches only CACHE_VIDEOINFO tasks, compared by video id. The break
                        // stops after the first match, so at most one queued task per given video
                        // is cancelled.
                        if (videoPreloadInfo.getCacheType() == MediaInfoCache.CACHE_VIDEOINFO && videoInfo.getId().equals(videoPreloadInfo.getVideoInfo().getId())) {
                            videoPreloadInfo.setCancel(true);
                            realTimeMediaInfoCacheQueue.remove(videoPreloadInfo);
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
     * 取消下载
     */
    public void stopPreloadingVideo(MediaModel... mediaInfos) {
        if (mediaInfos == null) return;
        try {
            synchronized (realTimeMediaInfoCacheQueue) {
                for (MediaModel mediaModel : mediaInfos) {
                    for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                        MediaInfoCache mediaInfoCache = (MediaInfoCache) realTimeMediaInfoCacheQueue.get(i);
                        // There is no break here, unlike the PreVideoInfo overload, so every
                        // queued task with that VID is cancelled and removed.
                        if (mediaInfoCache.getMediaInfo() != null && mediaModel.getVid().equals(mediaInfoCache.getMediaInfo().getVid())) {
                            mediaInfoCache.setCancel(true);
                            realTimeMediaInfoCacheQueue.remove(mediaInfoCache);
                        }
                    }
                }
            }
            // Resolved entries for the VID are dropped as well, so a later preload of it asks the
            // server again instead of reusing the stored copy.
            synchronized (cacheMediaInfoCaches){
                for (MediaModel mediaModel : mediaInfos) {
                    for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                        MediaInfoCache cacheItem = cacheMediaInfoCaches.get(i);
                        if (mediaModel.getVid().equals(cacheItem.getMediaInfo().getVid())) {
                            cacheMediaInfoCaches.remove(cacheItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按批次id取消下载
     */
    public void stopPreloadingVideo(String mId) {
        try {
            if (TextUtils.isEmpty(mId)) return;
            synchronized (realTimeMediaInfoCacheQueue) {
                for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                    MediaInfoCache mediaInfoCache = (MediaInfoCache) realTimeMediaInfoCacheQueue.get(i);
                    // Cancels every queued task whose batch id matches; the block below then drops
                    // that batch's resolved entries from the store.
                    if (mId.equals(mediaInfoCache.getBatchId())) {
                        mediaInfoCache.setCancel(true);
                        realTimeMediaInfoCacheQueue.remove(mediaInfoCache);
                    }
                }
            }
            synchronized (cacheMediaInfoCaches){
                for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                    MediaInfoCache cacheItem = cacheMediaInfoCaches.get(i);
                    if (mId.equals(cacheItem.getBatchId())) {
                        cacheMediaInfoCaches.remove(cacheItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a CACHE_MEDIAINFO task into a playable videoInfo and blocks the caller while doing
     * so. Other task types, and media models without a VID, pass through untouched.
     */
    private void startCacheByMediaInfo(VideoPreloadInfo videoPreloadInfo) {
        MediaInfoCache finalNowMediaInfoCache;
        try {
            // A task that is not a MediaInfoCache throws here and the method returns. A null task
            // casts without error and is stopped by the null check that follows.
            finalNowMediaInfoCache = (MediaInfoCache) videoPreloadInfo;
            if (videoPreloadInfo == null) return;
        } catch (Exception e) {
            return;
        }
        if (finalNowMediaInfoCache.getCacheType() == MediaInfoCache.CACHE_MEDIAINFO
                && finalNowMediaInfoCache.getMediaInfo() != null
                && !TextUtils.isEmpty(finalNowMediaInfoCache.getMediaInfo().getVid())) {
            //查找是否已经取过此vid
            for (MediaInfoCache item : cacheMediaInfoCaches) {
                // This is the reuse path: a stored entry with the same VID hands over its chosen
                // copy and its list, and no request is made. The task's cancel flag is not checked
                // on this path.
                if (item.getMediaInfo() != null && item.getMediaInfo().getVid().equals(finalNowMediaInfoCache.getMediaInfo().getVid())) {
                    finalNowMediaInfoCache.setVideoInfo(item.getVideoInfo());
                    finalNowMediaInfoCache.setLoadVideoInfos(item.getLoadVideoInfos());
                    LogUtils.i("VideoPreloadManage", "此VID获取视频列表已经缓存直接放过：" + finalNowMediaInfoCache.getMediaInfo().getVid());
                    return;
                }
            }
            // A task cancelled before its request starts is removed from the queue without any
            // request being sent.
            if (finalNowMediaInfoCache.isCancel()) {
                LogUtils.i("VideoPreloadManage", "此VID获取缓存已经取消" + finalNowMediaInfoCache.getMediaInfo().getVid());
                realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                return;
            }
            LogUtils.i("VideoPreloadManage", "开始通过VID获取视频列表 剩余大小：" + realTimeMediaInfoCacheQueue.size());
            // A one-element array lets the anonymous callback clear the flag that the wait loop
            // below polls, since a captured local must be effectively final.
            final boolean[] isLoad = {true};
            finalNowMediaInfoCache.startVideoServant(new IRequestPlayDataCallback() {
                @Override
                public void onSuccess(List<VideoInfo> videoInfos) {
                    LogUtils.i("VideoPreloadManage", "开始通过VID获取视频列表-成功：" + finalNowMediaInfoCache.getMediaInfo().getVid());
                    LogUtils.i("VideoPreloadManage", "开始通过VID获取视频列表信息：" + videoInfos.toString());
                    // A task cancelled while waiting gets no list and is not stored. The flag
                    // stays set, so the wait loop below ends through its cancel check instead.
                    if (finalNowMediaInfoCache.isCancel()) return;
                    finalNowMediaInfoCache.setLoadVideoInfos(videoInfos);
                    int position;
                    if (finalNowMediaInfoCache.getVideoInfoListModifyListener() != null) {
                        position = finalNowMediaInfoCache.getVideoInfoListModifyListener().getVideoIndex(videoInfos);
                    } else {
                        position = VideoBizViewData.getPlayPosition(mContext, videoInfos);
                    }
                    // A negative position means no copy was chosen; videoInfo keeps its earlier
                    // value, yet the task is still stored below with its list.
                    if (position >= 0) {
                        VideoInfo videoInfo = finalNowMediaInfoCache.getLoadVideoInfos().get(position);
                        PreVideoInfo preVideoInfo = new PreVideoInfo();
                        preVideoInfo.setId(videoInfo.getId());
                        preVideoInfo.setPlayurl(videoInfo.getPlayurl());
                        preVideoInfo.setDesp(videoInfo.getDesp());
                        preVideoInfo.setQuality(videoInfo.getQuality());
                        preVideoInfo.setVideoPointList(videoInfo.getVideoPointList());
                        finalNowMediaInfoCache.setVideoInfo(preVideoInfo);
                    }
                    isLoad[0] = false;
                    synchronized (cacheMediaInfoCaches) {
                        // With 21 entries the oldest is removed before adding, so the store never
                        // grows beyond 21.
                        if (cacheMediaInfoCaches.size() > 20) {
                            cacheMediaInfoCaches.remove(0);
                        }
                        cacheMediaInfoCaches.add(finalNowMediaInfoCache);
                    }
                }

                @Override
                public void onError(String msg) {
                    LogUtils.i("VideoPreloadManage", "开始通过VID获取视频列表-失败" + msg);
                    isLoad[0] = false;
                }
            });
            // Polls every 100 ms. After more than 15000 ms, or on cancel, the task is removed from
            // the queue and the method returns.
            long startTime = System.currentTimeMillis();
            while (isLoad[0]) {
                try {
                    Thread.sleep(100);
                    if ((System.currentTimeMillis() - startTime) > 15 * 1000) {
                        LogUtils.i("VideoPreloadManage", "开始通过VID获取视频列表-下载超时：" + finalNowMediaInfoCache.getMediaInfo().getVid());
                        realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                        return;
                    }
                    if (finalNowMediaInfoCache.isCancel()) {
                        LogUtils.i("VideoPreloadManage", "开始通过VID获取视频列表-外部取消：" + finalNowMediaInfoCache.getMediaInfo().getVid());
                        realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged and the wait goes on; the timeout and cancel checks
                    // still end it.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches newest first, so the most recently stored task for a VID wins. Only resolved
     * CACHE_MEDIAINFO tasks are stored, so every entry has a media model.
     */
    public MediaInfoCache findCacheByMediaInfo(String vid) {
        if (!TextUtils.isEmpty(vid)) {
            for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                MediaInfoCache item = cacheMediaInfoCaches.get(i);
                if (vid.equals(item.getMediaInfo().getVid())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the chosen copy's id (VID plus quality), newest first, and skips entries where no
     * copy was chosen.
     */
    public MediaInfoCache findCacheByVideoId(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                MediaInfoCache item = cacheMediaInfoCaches.get(i);
                if (item.getVideoInfo() != null && videoId.equals(item.getVideoInfo().getId())) {
                    return item;
                }
            }
        }
        return null;

    }

    @Override
    protected void startCacheByVideoInfo(VideoPreloadInfo videoPreloadInfo) {
        // Runs the VID resolve first, so after a success the parent sees a task whose getId and
        // getUrl return the chosen copy. After a failure, timeout or cancel the parent still
        // receives the task with whatever videoInfo it holds.
        startCacheByMediaInfo(videoPreloadInfo);
        super.startCacheByVideoInfo(videoPreloadInfo);
    }
}
