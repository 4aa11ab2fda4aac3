/*
 * Holds one preload task that either already carries a playable video (PreVideoInfo) or only a
 * media model whose VID must first be resolved into a list of quality copies. startVideoServant
 * asks VideoServant for the address of that VID, stamps each returned copy with an id and hands
 * the list to the caller's IRequestPlayDataCallback. The manager then picks one copy and stores it
 * with setVideoInfo. getId and getUrl read only that videoInfo, so the inherited download
 * machinery sees nothing until a copy is chosen. setCancel(true) stops both the address request
 * and the inherited downloader.
 */
package com.calbedor.platform.player.preloading;

import com.calbedor.business.videopreload.VideoPreloadInfo;
import com.calbedor.common.player.callback.IRequestPlayDataCallback;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.platform.player.model.PreVideoInfo;
import com.calbedor.platform.player.servant.RealVideoAddress;
import com.calbedor.platform.player.servant.Result;
import com.calbedor.platform.player.servant.VideoServant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MediaInfoCache extends VideoPreloadInfo {
    public static final int CACHE_MEDIAINFO = 0;
    public static final int CACHE_VIDEOINFO = 1;
    public static final String TAG = "MediaInfoCache";
    /**
     * Holds CACHE_MEDIAINFO or CACHE_VIDEOINFO and tells the manager whether mediaInfo must be
     * resolved first or videoInfo can be used as given.
     */
    private int cacheType; // 0mediainfo  1videoinfo
    private MediaModel mediaInfo;
    private PreVideoInfo videoInfo;
    /**
     * Full copy list from the last successful resolve; it is kept so a later task with the same
     * VID can reuse it without a new request.
     */
    private List<VideoInfo> loadVideoInfos;
    private IVideoInfoListModifyListener videoInfoListModifyListener;
    private String batchId;
    /**
     * Replaced by a fresh instance on every startVideoServant call, so cancelVideoServant and the
     * isCanceled check act only on the latest request.
     */
    VideoServant mVideoServant = new VideoServant();

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public PreVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(PreVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public MediaModel getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaModel mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return videoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
        this.videoInfoListModifyListener = videoInfoListModifyListener;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public List<VideoInfo> getLoadVideoInfos() {
        return loadVideoInfos;
    }

    public void setLoadVideoInfos(List<VideoInfo> loadVideoInfos) {
        this.loadVideoInfos = loadVideoInfos;
    }

    public void startVideoServant(final IRequestPlayDataCallback requestPlayDataCallback) {
        // Without a media model there is no VID to ask for, and the method returns without calling
        // the callback at all, so a caller waiting on it needs its own way out.
        if (getMediaInfo() == null) return;
        mVideoServant = new VideoServant();
        mVideoServant.setRetryPolicyEnable(true);
        // 获取播放分辨率【注意：广告视频调用此方法】
        mVideoServant.getADVideo(getMediaInfo().getVid(), 1, "wifi", new ResponseListener<Result<RealVideoAddress>>() {
            @Override
            public void onReceiveData(Result<RealVideoAddress> realVideoAddressResult, EDataFrom fromType, Object extra) {
                boolean haveData = false;
                if (realVideoAddressResult != null) {
                    RealVideoAddress realVideoAddress = realVideoAddressResult.getResult();
                    if (realVideoAddress != null) {
                        ArrayList<VideoBizViewData> videoBizViewDataList = realVideoAddress.getVideoBizViewData();
                        if (videoBizViewDataList != null && !videoBizViewDataList.isEmpty()) {
                            // Only the first view entry is used, and its copies list becomes the
                            // list of playable qualities.
                            VideoBizViewData videoBizViewData = videoBizViewDataList.get(0); // 取第一个
                            if (videoBizViewData != null) {
                                List<VideoInfo> videoInfos = videoBizViewData.getCopieslist();
                                if (videoInfos != null && !videoInfos.isEmpty()) {
                                    if (videoInfos.size() > 0) {
                                        // A cancel that lands after the reply arrived still
                                        // suppresses onSuccess and turns the result into onError.
                                        if (!mVideoServant.isCanceled()) {
                                            haveData = true;
                                            for (VideoInfo videoInfo : videoInfos) {
                                                // Each id is the VID followed by the quality, so VID
                                                // "abc" with quality 2 gives "abc2" and copies of
                                                // one VID differ only by quality.
                                                videoInfo.setId(getMediaInfo().getVid() + String.valueOf(videoInfo.getQuality()));
                                            }
                                            // 返回播放列表
                                            requestPlayDataCallback.onSuccess(videoInfos);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A null result, missing view data, an empty copies list and a late cancel all end
                // here with one error, so each reply produces exactly one of onSuccess or onError.
                if (!haveData) {
                    requestPlayDataCallback.onError("数据为空活已取消");
                }
            }

            @Override
            public void onFailure(AHError error, Object extra) {
                super.onFailure(error, extra);
                // Only the message string reaches the callback; the AHError object and extra are
                // dropped.
                requestPlayDataCallback.onError(error.errorMsg);
            }
        });
    }


    public void cancelVideoServant() {
        if (mVideoServant != null) {
            mVideoServant.cancel();
        }
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    @Override
    public void setCancel(boolean cancel) {
        // The inherited flag is set first so the check below reads the new value; clearing the
        // flag later restarts neither request.
        super.setCancel(cancel);
        if (isCancel) {
            cancelVideoServant();
            httpVideoDownloader.stop();
        }
    }

    @Override
    public String getId() {
        // For CACHE_MEDIAINFO tasks this stays null until a copy has been chosen after a
        // successful resolve.
        if (videoInfo != null && videoInfo.getId() != null) {
            return videoInfo.getId();
        } else {
            return null;
        }
    }

    @Override
    public String getUrl() {
        if (videoInfo != null && videoInfo.getPlayurl() != null) {
            return videoInfo.getPlayurl();
        } else {
            return null;
        }
    }


    /**
     * 视频缓存类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaInfoCacheType {
    }

}
