/*
 * Holds one MediaInfo and forwards start and cancel of the play-data request to the request
 * callback that MediaInfo carries; with no MediaInfo or no callback, both calls do nothing.
 */
package com.calbedor.common.player.widget.commvideo.videoview;

import com.calbedor.common.player.callback.IRequestPlayDataCallback;
import com.calbedor.common.player.model.MediaInfo;

public class AHCommVideoViewModelImpl implements AHCommVideoViewContract.AHVideoBizViewModel {

    private MediaInfo mMediaInfo;
    private final String TAG = "AHLiveVideoBizView-AHCommVideoViewModelImpl";

    @Override
    public void startVideoServant(IRequestPlayDataCallback callback) {
        // Cancels before starting, so repeated starts end the earlier request through the same
        // callback.
        cancelVideoServant();
        if (mMediaInfo != null && mMediaInfo.getVideoRequestCallback() != null) {
            mMediaInfo.getVideoRequestCallback().startVideoServant(callback);
        }
    }

    @Override
    public void cancelVideoServant() {
        if (mMediaInfo != null && mMediaInfo.getVideoRequestCallback() != null) {
            mMediaInfo.getVideoRequestCallback().cancelVideoServant();
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        // Swapping the MediaInfo does not cancel a request begun through the old one; later
        // cancels reach only the new callback.
        mMediaInfo = mediaInfo;
    }
}
