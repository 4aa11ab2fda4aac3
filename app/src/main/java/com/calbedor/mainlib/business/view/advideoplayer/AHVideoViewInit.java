/*
 * Applies the shared default setup to a video view; a null view is left untouched.
 */
package com.calbedor.mainlib.business.view.advideoplayer;

import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;

@SuppressWarnings("deprecation")
@Deprecated
public class AHVideoViewInit {

    public static void commonInit(AHVideoView videoView) {
        if (videoView == null)
            return;
        boolean isSupportAD = videoView.isADEnabled();// 是否支持广告
        ADIPrePlayerListener preListener = new ADIPrePlayerListener(isSupportAD);
        videoView.setPrePlayerListener(preListener);
        videoView.setSupportGesture(false); // 是否支持手势操作调节音量和亮度
        ADViewPVCallBackImpl pvCallBack = new ADViewPVCallBackImpl(preListener);
        // The same callback instance is written into both the view's field and its ad card view's
        // field, so both report through one object.
        videoView.mADViewPVCallBack = pvCallBack;
        videoView.mVideoADCardView.mADViewPVCallBack = pvCallBack;
        videoView.setImageCallBack(new ImageCallBackImpl());
    }

}
