/*
 * Fetches the play addresses for one video id through a VideoServant and passes either the list of
 * quality copies or an error to the caller's callback. Each startVideoServant call first cancels
 * the previous servant and then creates a new one. The response is checked step by step: the
 * result, the address, the first view-data entry, its copies list, and then the first copy's play
 * URL. A null or empty value at any step, or a network failure, ends in onError with an empty
 * message. The MediaInfo field is only stored and returned for the caller.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.text.TextUtils;

import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.RealVideoAddress;
import com.calbedor.mainlib.business.view.videoplayer.model.Result;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.servant.VideoServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

public class AHVideoBizViewModelImpl implements AHVideoBizViewContract.AHVideoBizViewModel {
    final private String TAG = "AHVideoBizView-AHVideoBizViewModelImpl";
    VideoServant mVideoServant;
    private MediaInfo mMediaInfo;

    @Override
    public void startVideoServant(final String vId, final IRequestPlayDataCallback requestPlayDataCallback) {
        // Stops any request still running from an earlier call before the field is replaced by the
        // new servant.
        cancelVideoServant();

        mVideoServant = new VideoServant();

        mVideoServant.setRetryPolicyEnable(true);

        mVideoServant.getADVideo(vId, 1, "wifi", new ResponseListener<Result<RealVideoAddress>>() {
            @Override
            public void onReceiveData(Result<RealVideoAddress> realVideoAddressResult, EDataFrom from, Object tag) {
                // Stays false unless a non-empty copies list is reached, so any earlier null or
                // empty step falls through to the onError call after the nested checks.
                boolean requestDataSuccess = false;
                if (null != realVideoAddressResult) {
                    RealVideoAddress realVideoAddress = realVideoAddressResult.getResult();
                    if (null != realVideoAddress) {
                        ArrayList<VideoBizViewData> videoBizViewDataList = realVideoAddress.getVideoBizViewData();
                        if (null != videoBizViewDataList && !videoBizViewDataList.isEmpty()) {
                            VideoBizViewData videoBizViewData = videoBizViewDataList.get(0);
                            if (null != videoBizViewData) {
                                List<VideoInfo> copieslist = videoBizViewData.getCopieslist();
                                if (null != copieslist && !copieslist.isEmpty()) {
                                    VideoInfo videoInfo = copieslist.get(0);
                                    // This reads the field, not a local copy, so the cancel state
                                    // checked belongs to whichever servant is current when the
                                    // data arrives.
                                    if (!mVideoServant.isCanceled()) {
                                        // Only the first copy's play URL is checked; the other
                                        // copies are passed on as they are.
                                        if (null != videoInfo && !TextUtils.isEmpty(videoInfo.getPlayurl())) {
                                            //videoId增加清晰度后缀，保证video对应不同清晰度
                                            for (VideoInfo video : copieslist) {
                                                // Example: vId "123" with quality 2 gives the id
                                                // "1232". The id is overwritten in place on every
                                                // element of the list handed to onSuccess.
                                                video.setId(vId + String.valueOf(video.getQuality()));
                                            }
                                            LogUtil.d(TAG, videoInfo.getPlayurl());

                                            requestPlayDataCallback.onSuccess(copieslist);
                                        } else {
                                            requestPlayDataCallback.onError("");
                                        }
                                    }
                                    // Any non-empty copies list counts as handled. If the servant
                                    // was cancelled, neither onSuccess nor onError is called.
                                    requestDataSuccess = true;
                                }
                            }
                        }
                    }
                }
                if (!requestDataSuccess) {
                    requestPlayDataCallback.onError("");
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                LogUtil.d(TAG, "net errorMsg -> " + error.errorMsg);
                LogUtil.d(TAG, "net errorcode -> " + error.errorcode);
                LogUtil.d(TAG, "net errorFrom -> " + error.errorFrom);
                LogUtil.d(TAG, "net errorType -> " + error.errorType);
                // A network failure is logged field by field and then reported the same way as an
                // unusable response.
                requestPlayDataCallback.onError("");
            }
        });
    }

    @Override
    public void cancelVideoServant() {
        // The field is null until the first startVideoServant call. After cancel the servant is
        // kept, so its isCanceled flag can still be read by the listener.
        if (null != mVideoServant) {
            mVideoServant.cancel();
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mMediaInfo = mediaInfo;
    }
}
