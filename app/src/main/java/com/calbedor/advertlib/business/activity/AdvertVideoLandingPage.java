/*
 * Shows an advert landing page that stacks a looping video player above an embedded browser.
 * onCreate parses the intent's data Uri into a jump entity and finishes at once if that yields
 * null. Otherwise it builds the view, starts loading the landing URL and starts the video, in that
 * order, since loadUrl and playVideo use the browser and video view that initView creates.
 * Lifecycle callbacks forward resume and pause to the video view, stop playback on finish and
 * reset the view on destroy. Each is null-guarded because the early finish path leaves the views
 * unset.
 */
package com.calbedor.advertlib.business.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.advertlib.business.entity.AdvertVideoPageJumpEntity;
import com.calbedor.advertlib.business.view.common.AdvertVideoBizView;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.ui.AdvertBaseActivity;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.web.browser.AdvertBaseBrowser;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.platform.player.model.MediaModel;

/**
 * 视频落地页
 */
public class AdvertVideoLandingPage extends AdvertBaseActivity {
    /**
     * Parsed jump entity supplying the landing URL, poster URL, video id and play PV URL; it is
     * non-null once onCreate passes its check.
     */
    private AdvertVideoPageJumpEntity mEntity;
    private AdvertVideoBizView mVideoBizView;
    private AdvertBaseBrowser mAdvertBaseBrowser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEntity = parseIntent();
        // Without an entity there is nothing to show, so the activity finishes before
        // setContentView, and the lifecycle methods then see null views.
        if (mEntity == null) {
            finish();
            return;
        }

        setContentView(initView(getLayoutInflater()));
        loadUrl();
        // 播放视频
        playVideo();
    }

    private AdvertVideoPageJumpEntity parseIntent() {
        Uri data = getIntent().getData();
        L.d("ad_pv", "AdvertVideoLandingPage is created with scheme: " + data);
        // Assigns the field as well as returning it; onCreate then assigns the same value again.
        mEntity = AdvertVideoPageJumpEntity.parseDLDParam(data);
        // The parsed entity is logged only when the client config reports debug.
        if (AHClientConfig.getInstance().isDebug()) L.d("ad_pv", "AdvertVideoLandingPage parse entity: " + mEntity);

        return mEntity;
    }

    public View initView(LayoutInflater inflater) {
        LinearLayout rootView = new LinearLayout(this);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setOrientation(LinearLayout.VERTICAL);

        FrameLayout videoContainer = new FrameLayout(this);
        videoContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 视频播放视图
        mVideoBizView = new AdvertVideoBizView(this);
        mVideoBizView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mVideoBizView.setRatio(9, 16);
        mVideoBizView.setLoopPlay(true);
        // 视频播放逻辑回调
        mVideoBizView.setAdvertVideoPlayCallBack_0(new AdvertVideoBizView.AdvertVideoPlayCallBack_0() {
            @Override
            public void onPlayFromBegin() {
                // Reads mEntity when the callback fires; it is never null here because onCreate
                // returns before building the view when parsing fails.
                AdvertReporter.sendReportOnce(mEntity.videoPlayPvUrl);
            }
        });
        configVideoPlayer(mVideoBizView);

        videoContainer.addView(mVideoBizView);

        // The close button is added to the same FrameLayout after the video, so it draws on top of
        // it at the default top-start position; tapping it finishes the activity, which also stops
        // playback through the finish override.
        ImageView closeVideoIndicator = new ImageView(this);
        closeVideoIndicator.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 15 dp padding on every side enlarges the tap area around the icon.
        int padding = ScreenUtils.dpToPxInt(this, 15);
        closeVideoIndicator.setPadding(padding, padding, padding, padding);
        closeVideoIndicator.setImageResource(R.drawable.ahlib_icon_close_white);
        closeVideoIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoContainer.addView(closeVideoIndicator);
        rootView.addView(videoContainer);

        // The browser helper is set up with header and progress bar hidden and its loading layout
        // enabled; the view it inflates is added below the video with MATCH_PARENT so it fills the
        // remaining height.
        mAdvertBaseBrowser = new AdvertBaseBrowser();
        mAdvertBaseBrowser.setActivity(this);
        mAdvertBaseBrowser.showHeader(false);
        mAdvertBaseBrowser.showProgressBar(false);
        mAdvertBaseBrowser.setUseLoadingLayout(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(mAdvertBaseBrowser.initView(inflater),
                params);
        return rootView;
    }

    /**
     * Builds one settings object for inline playback and one for full screen and hands both to the
     * view together; the inline one keeps the current brightness on reset.
     */
    private void configVideoPlayer(AHBusinessVideoView videoView) {
        AHVideoViewSetting normalSetting = new AHVideoViewSetting()
                .setIsGravityInduction(true)
                .setIsShowAlongProgressBar(false)
                .setIsSupportDoubleTouch(true)
                .setIsFastForwardAndRewind(true)
                .setIsShowBottomPlayButton(true)
                .setIsShowBottomContainer(true)
                .setIsResetBrightness(false);

        AHVideoViewSetting fullScreenSetting = AHVideoViewSetting.createFullScreenSetting()
                .setIsGravityInduction(true)
                .setIsLockScreen(true)
                .setIsShowBottomContainer(true);

        videoView.initVideoViewSetting(normalSetting, fullScreenSetting);


    }

    private void loadUrl() {
        // Shows the loading layout enabled in initView before the landing URL load starts.
        mAdvertBaseBrowser.showLoading();
        mAdvertBaseBrowser.load(mEntity.landingUrl);
    }

    private void playVideo() {
        mVideoBizView.setThumbImageUrl(mEntity.posterUrl);
        // Only the video id identifies the media; the other two MediaModel arguments are empty
        // strings.
        mVideoBizView.setContentMediaModel(new MediaModel(mEntity.videoId, "", ""));
        mVideoBizView.startPlay();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mVideoBizView != null) {
            mVideoBizView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoBizView != null) {
            mVideoBizView.onPause();
        }

    }

    @Override
    public void finish() {
        // Playback stops as soon as finish is called, from the close button or any other caller,
        // rather than waiting for onDestroy, which later resets the view.
        super.finish();
        if (mVideoBizView != null) {
            mVideoBizView.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoBizView != null) {
            mVideoBizView.resetVideoView();
        }
    }
}
