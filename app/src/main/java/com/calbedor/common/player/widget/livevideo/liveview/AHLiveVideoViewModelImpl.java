/*
 * Holds the current MediaInfo and forwards start and cancel data requests to the request callback
 * that the MediaInfo carries. Both calls do nothing until setMediaInfo supplies media with a
 * non-null callback.
 */
package com.calbedor.common.player.widget.livevideo.liveview;

import com.calbedor.common.player.callback.IRequestPlayDataCallback;
import com.calbedor.common.player.model.MediaInfo;

public class AHLiveVideoViewModelImpl implements AHLiveVideoViewContract.AHVideoBizViewModel {
    private final String TAG = "AHLiveVideoBizView-AHCommVideoViewModelImpl";
    private MediaInfo mMediaInfo;
    public AHLiveVideoViewModelImpl() {
    }
    @Override
    public void startVideoServant(IRequestPlayDataCallback iProvideVideoModel) {
        // Cancelling first means each start is preceded by a cancel on the same callback, so a
        // repeated start replaces the earlier request rather than stacking.
        cancelVideoServant();

        if (mMediaInfo != null && mMediaInfo.getVideoRequestCallback() != null) {
            mMediaInfo.getVideoRequestCallback().startVideoServant(iProvideVideoModel);
        }
    }

    @Override
    public void cancelVideoServant(){
        if (mMediaInfo != null && mMediaInfo.getVideoRequestCallback() != null) {
            mMediaInfo.getVideoRequestCallback().cancelVideoServant();
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public void setMediaInfo(MediaInfo info) {
        mMediaInfo = info;
    }
}
