/*
 * Resolves a media model's vid into playable VideoInfo copies for the player and reports the
 * outcome through IRequestPlayDataCallback. startVideoServant first tries the VideoLoadManage
 * preload cache. On a miss it stops that media's preload and asks VideoServant for the real
 * address, which RealVideoAddress parses. The latest parsed address and its session id are kept
 * here for getRealAddresses and getSessionid. Each start cancels the previous VideoServant, and
 * the reply checks the servant that issued it, so a superseded request stays silent on success.
 */
package com.calbedor.platform.player.servant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.common.player.callback.IRequestPlayDataCallback;
import com.calbedor.common.player.callback.IVideoRequest;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.platform.player.preloading.MediaInfoCache;
import com.calbedor.platform.player.preloading.VideoLoadManage;

import java.util.ArrayList;
import java.util.List;

public class VidRequest implements IVideoRequest
{
    private final String TAG = "AHLiveVideoBizView-AHCommVideoViewModelImpl";

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 媒体模型
     */
    private MediaModel mediaModel;

    /**
     * vid
     */
    public String vId;

    /**
     * 真实请求地址
     */
    private RealVideoAddress realAddresses;

    /**
     * 真实的视频地址请求的sessionid
     */
    private String sessionid;

    /**
     * Replaced on every startVideoServant call; cancelVideoServant acts only on the current one.
     */
    VideoServant mVideoServant;

    public VidRequest(MediaModel mediaModel, Context context) {
        this.mediaModel = mediaModel;
        this.mContext = context;
    }

    @Override
    public void startVideoServant(final IRequestPlayDataCallback requestCallback) {
        Log.d("AHPlatformVideoView", "开始请求startVideoServant: ");
        // Flags the previous servant so its pending reply calls neither onSuccess nor onError.
        cancelVideoServant();

        mVideoServant = new VideoServant();
        // A null model returns without calling onSuccess or onError, so the caller gets no answer.
        if (mediaModel == null)
        {
            return;
        }

        MediaInfoCache mediaInfoCache = VideoLoadManage.getInstance(mContext).findCacheByMediaInfo(mediaModel.getVid());
        LogUtils.d("AHPlatformVideoView" , "获取到的mediacache:"+ mediaInfoCache);
        // A cache hit with a usable first URL returns here; otherwise the network request is used.
        if (mediaInfoCache != null) {
        	List<VideoInfo> videos = mediaInfoCache.getLoadVideoInfos();
        	if (videos != null && !videos.isEmpty()) {
        		LogUtils.d("AHPlatformVideoView" , "缓存得到的视频信息:"+ videos);
        		VideoInfo video = videos.get(0);
	        	if (video != null && !TextUtils.isEmpty(video.getPlayurl())) {
	        		for (VideoInfo info : videos) {
                    	// Ids join vid and quality as strings, e.g. vid "v1" with quality 2 gives
                    	// "v12". The callback fires synchronously and no network request is made.
                    	info.setId(mediaModel.getVid() + String.valueOf(info.getQuality()));
                    }
	        		requestCallback.onSuccess(videos);
	        		return;
	        	}
        	}
        }

        // 请求前停止该媒体的预加载
        VideoLoadManage.getInstance(mContext).stopPreloadingVideo(mediaModel);

        // Captured in a final local because mVideoServant may be replaced by a later call before
        // this reply arrives; checking this servant's own flag keeps a stale reply from reaching
        // the callback.
        final VideoServant servant = mVideoServant;
        // This request passes mt as 1 and ft as "wifi".
        mVideoServant.getADVideo(mediaModel.getVid(), 1 , "wifi", new ResponseListener<Result<RealVideoAddress>>() {

            @Override
            public void onReceiveData(Result<RealVideoAddress> dataBeanResult, EDataFrom eDataFrom, Object requestTag)
            {
                Log.d("AHPlatformVideoView", "视频地址请求成功: " + dataBeanResult);
                boolean isSuccess = false;
                if (dataBeanResult != null) {
                    // realAddresses and sessionid are overwritten by every reply that parses,
                    // including replies that end in onError.
                    realAddresses = dataBeanResult.getResult();
                    Log.d("AHPlatformVideoView", "真实的视频地址: " + realAddresses);

                    if (realAddresses != null) {
                        ArrayList<VideoBizViewData> videoBizViewDataList = realAddresses.getVideoBizViewData();
                        sessionid = realAddresses.getSessionid();

                        if (videoBizViewDataList != null && !videoBizViewDataList.isEmpty()) {
                            VideoBizViewData videoBizViewData = videoBizViewDataList.get(0);

                            if (videoBizViewData != null) {
                                List<VideoInfo> infoList = videoBizViewData.getCopieslist();

                                if (infoList != null && !infoList.isEmpty()) {
                                    VideoInfo info = infoList.get(0);
                                    // A cancelled servant skips both callbacks; an empty first URL
                                    // leads to onError.
                                    if (!servant.isCanceled() && info != null
                                            && !TextUtils.isEmpty(info.getPlayurl())) {
                                        for (VideoInfo videoInfo : infoList) {
                                            videoInfo.setId(mediaModel.getVid() + String.valueOf(videoInfo.getQuality()));
                                        }
                                        LogUtils.d(TAG, info.getPlayurl());
                                        requestCallback.onSuccess(infoList);
                                    }
                                    // 已取消或已回调成功时不再回调错误
                                    isSuccess = servant.isCanceled()
                                            || (info != null && !TextUtils.isEmpty(info.getPlayurl()));
                                }

                            }
                        }
                    }
                }

                // isSuccess stays false when any level from the result down to the first copy is
                // null or empty. It also stays false when the first copy has no play URL and the
                // servant was not cancelled.
                if (!isSuccess) {
                    requestCallback.onError("");
                }
            }

            @Override
            public void onFailure(int exception, Object requestTag) {
                Log.d("AHPlatformVideoView", "视频地址请求失败: ");
                // Network failures call onError even when the servant was cancelled.
                requestCallback.onError("");
            }
        });
    }

    @Override
    public void cancelVideoServant() {
        // VideoServant.cancel only sets its flag; the checks in onReceiveData read it to drop the
        // reply.
        if (mVideoServant != null) {
            mVideoServant.cancel();
        }
    }

    public RealVideoAddress getRealAddresses()
    {
        return realAddresses;
    }

    public String getSessionid()
    {
        return sessionid;
    }


    public void setSessionid(String sessionid)
    {
        this.sessionid = sessionid;
    }
}
