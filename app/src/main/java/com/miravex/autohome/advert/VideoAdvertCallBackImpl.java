/*
 * Adapts the SDK's video advert callback onto an IMediaController. Each call is logged and, when a
 * controller exists, forwarded: setVideoUrl to setVideoPath, then start, pause and release.
 * setVideoRatio only logs.
 */
package com.miravex.autohome.advert;

import android.text.TextUtils;

import com.calbedor.advertsdk.business.view.splash.IVideoAdvertCallBack;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mediaplayer.widget.IMediaController;

public class VideoAdvertCallBackImpl implements IVideoAdvertCallBack {
    private final static String Tag = "VideoAdvertCallBackImpl";

    /**
     * May be null, so every forwarding method checks it and then only logs.
     */
    private IMediaController mController;

    public VideoAdvertCallBackImpl(IMediaController piMediaController) {
        mController = piMediaController;
    }

    @Override
    public void setVideoRatio(float piOuterVideoRatio) {
        LogUtil.d(Tag, "setVideoRatio " + piOuterVideoRatio);
    }

    @Override
    public void setVideoUrl(String piVideoUrl) {
        LogUtil.d(Tag, "setVideoUrl " + piVideoUrl);
        // A null or empty URL is ignored, so the controller keeps whatever path it had before.
        if(mController != null && !TextUtils.isEmpty(piVideoUrl)){
            mController.setVideoPath(piVideoUrl);
        }
    }

    @Override
    public void startPlay() {
        LogUtil.d(Tag, "startPlay");
        if(mController != null){
            mController.start();
        }
    }

    @Override
    public void pausePlay() {
        LogUtil.d(Tag, "pausePlay");
        if(mController != null){
            mController.pause();
        }
    }

    @Override
    public void release() {
        LogUtil.d(Tag, "release");
        if(mController != null){
            mController.release();
        }
    }
}
