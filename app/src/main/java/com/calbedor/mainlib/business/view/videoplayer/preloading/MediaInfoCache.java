/*
 * Extends VideoPreloadInfo with what preloading needs about one video: a MediaInfo to look up, the
 * VideoInfo chosen for preload, a batch id, a cache-type tag and a list of loaded VideoInfo
 * entries. startVideoServant requests play data for the MediaInfo's id through a VideoServant and
 * reports either the VideoInfo list or an error message to the caller's callback. setCancel(true)
 * cancels that request and stops the inherited downloader. getId and getUrl expose the selected
 * VideoInfo's id and play URL, returning null until one is set.
 */
package com.calbedor.mainlib.business.view.videoplayer.preloading;

import com.calbedor.business.videopreload.VideoPreloadInfo;
import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.RealVideoAddress;
import com.calbedor.mainlib.business.view.videoplayer.model.Result;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.servant.VideoServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MediaInfoCache extends VideoPreloadInfo {

    public static final String TAG = "MediaInfoCache";
    /**
     * 播放媒资信息类型 缓存
     */
    public static final int CACHE_MEDIAINFO = 0;
    /**
     * 视频清晰度类型 缓存
     */
    public static final int CACHE_VIDEOINFO = 1;

    /**
     * Source-only retention: it tags cacheType's getter and setter, but it is absent from the
     * class file and checks nothing on its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaInfoCacheType {

    }

    private String batchId;
    private int cacheType;
    private VideoInfo videoInfo;
    private MediaInfo mediaInfo;
    private List<VideoInfo> loadVideoInfos;
    private IVideoInfoListModifyListener videoInfoListModifyListener;

    /**
     * Created up front so cancelVideoServant always has an instance; startVideoServant replaces it
     * with a fresh one for each request.
     */
    VideoServant mVideoServant = new VideoServant();

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return videoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
        this.videoInfoListModifyListener = videoInfoListModifyListener;
    }

    @MediaInfoCacheType
    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(@MediaInfoCacheType int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    @Override
    public void setCancel(boolean cancel) {
        // The inherited isCancel field is read after the base setter runs. Only when it is true is
        // the current request cancelled and the inherited httpVideoDownloader stopped.
        super.setCancel(cancel);
        if (isCancel) {
            cancelVideoServant();
            httpVideoDownloader.stop();
        }
    }

    public List<VideoInfo> getLoadVideoInfos() {
        return loadVideoInfos;
    }

    public void setLoadVideoInfos(List<VideoInfo> loadVideoInfos) {
        this.loadVideoInfos = loadVideoInfos;
    }

    public void startVideoServant(IRequestPlayDataCallback requestPlayDataCallback) {
        // Without a MediaInfo there is no id to request, and the callback is never called.
        if (getMediaInfo() == null) {
            return;
        }
        mVideoServant = new VideoServant();
        mVideoServant.setRetryPolicyEnable(true);
        mVideoServant.getADVideo(getMediaInfo().mVId, 1, "wifi", new ResponseListener<Result<RealVideoAddress>>() {
            @Override
            public void onReceiveData(
                    Result<RealVideoAddress> result,
                    EDataFrom dataFrom, Object requestIdentify) {
                boolean isCallInfo = false;
                if (result != null && result.getResult() != null) {
                    RealVideoAddress realVideoAddress = result.getResult();
                    ArrayList<VideoBizViewData> videoBizViewDatas = realVideoAddress.getVideoBizViewData();
                    if (videoBizViewDatas != null && !videoBizViewDatas.isEmpty()) {
                        VideoBizViewData videoBizViewData = videoBizViewDatas.get(0);
                        if (videoBizViewData != null) {
                            // Only the first VideoBizViewData is used; a null result, an empty
                            // list or a cancelled servant all end in onError. The cancel check
                            // reads the mVideoServant field when the response arrives, so it
                            // applies to whichever servant was created last.
                            List<VideoInfo> videoInfos = videoBizViewData.getCopieslist();
                            //mVideoServant已经cancel时按失败处理
                            if (videoInfos != null && !videoInfos.isEmpty() && videoInfos.size() > 0
                                    && !mVideoServant.isCanceled()) {
                                isCallInfo = true;
                                for (VideoInfo videoInfo : videoInfos) {
                                    //以vid+清晰度作为id
                                    String viId = getMediaInfo().mVId + String.valueOf(videoInfo.getQuality());
                                    // Each id is the media id followed by the quality; for
                                    // example, "v1" with quality 200 becomes "v1200".
                                    videoInfo.setId(viId);
                                }
                                requestPlayDataCallback.onSuccess(videoInfos);
                            }
                        }
                    }
                }
                if (!isCallInfo) {
                    requestPlayDataCallback.onError("数据为空活已取消");
                }
            }

            @Override
            public void onFailure(AHError error, Object requestIdentify) {
                super.onFailure(error, requestIdentify);
                // Only the error's message text is forwarded.
                requestPlayDataCallback.onError(error.errorMsg);
            }
        });
    }

    public void cancelVideoServant() {
        //取消上一个任务
        if (mVideoServant != null) {
            mVideoServant.cancel();
        }
    }

    @Override
    public String getId() {
        // Returns null when no VideoInfo is set or it has no id; getUrl follows the same rule for
        // the play URL.
        if (videoInfo != null && videoInfo.getId() != null) {
            return videoInfo.getId();
        }
        return null;
    }

    @Override
    public String getUrl() {
        if (videoInfo != null && videoInfo.getPlayurl() != null) {
            return videoInfo.getPlayurl();
        }
        return null;
    }

}
