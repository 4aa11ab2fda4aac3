/*
 * App-level splash advert holder built on the SDK's AdvertSplashInnerHolder. It moves the skip
 * button below a screen notch, supplies a quiet-mode video view wired to a
 * VideoAdvertCallBackImpl, and sends advert clicks first to the in-app browser and then to a
 * global SDK listener.
 */
package com.miravex.autohome.advert;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.advertsdk.business.view.splash.AdvertSplashInnerHolder;
import com.calbedor.advertsdk.business.view.splash.IAdvertSplash;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserCompatActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.miravex.autohome.R;

import java.lang.ref.WeakReference;

/**
 * 说明：开屏广告业务类
 */

public class AdvertSplashHolder extends AdvertSplashInnerHolder {

    public AdvertSplashHolder(Context context, WeakReference<IAdvertSplash> iAdvertSplashWeakReference) {
        super(context, iAdvertSplashWeakReference);
    }


    /**
     * 说明：处理全面屏高度
     */

    public void supportNotch(int statusBarHeight) {
        LogUtil.d("ad_pv", "开屏supportNotch，notchHeight=" + statusBarHeight);
        // Heights of zero or below are ignored, so the skip button keeps its layout on screens
        // without a top inset.
        if (statusBarHeight <= 0) return;
        LinearLayout skip_layout = (LinearLayout) findView(R.id.skip_layout);
        if (skip_layout != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) skip_layout.getLayoutParams();
            // Adds to the existing margin rather than replacing it. With a 20 px margin and a 90
            // px inset the top margin becomes 110, and repeated calls keep accumulating.
            lp.topMargin += statusBarHeight;
            // Setting the params again is what makes the view lay out with the new margin.
            skip_layout.setLayoutParams(lp);
        }
    }


    public void initVideoView() {
        AHVideoView videoView = new AHVideoView(mContext);
        videoView.setOuterVideoRatio(1);
        videoView.setShowingLastFrameWhilePlayComplete(true);
        IMediaController mediaController = videoView.getMediaController();
        // The video view is registered with the holder only when it provides a media controller.
        // Without one, neither the view nor the callback is set.
        if (mediaController != null) {
            mediaController.setQuietPlayMode(true);
            setVideoView(videoView, new VideoAdvertCallBackImpl(mediaController));
        }
    }

    @Override
    protected void onViewClicked(View view, String url) {
        // The clicked view's context is cast to Activity. Only when invokeCompat returns false
        // does the static SDK listener receive the click, and if that listener is null the click
        // goes nowhere.
        boolean isInvokeCompatOK = CommBrowserCompatActivity.invokeCompat((Activity) view.getContext(), url);
        if (!isInvokeCompatOK) {
            if (AdvertSDKConfig.sAdvertViewClickListener != null) {
                AdvertSDKConfig.sAdvertViewClickListener.onClick(view, url);
            }
        }
    }

}
