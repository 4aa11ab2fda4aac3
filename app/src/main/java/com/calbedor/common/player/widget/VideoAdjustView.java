/*
 * Shows one overlay panel at a time for brightness, volume or seek progress, and keeps its
 * progress bars and tip icons in step with the values it is fed. Child views are looked up once in
 * init, which runs from the one-argument constructor or from onFinishInflate after inflation. Each
 * setXxxViewVisibility call makes one panel visible and the other two invisible. isBig, set
 * through setBigScreen, decides which of two sub-layouts the brightness and volume panels use. The
 * brightness and volume setters play a tip-icon animation when the value enters or leaves its
 * lowest level, and boolean flags make each transition play once.
 */
package com.calbedor.common.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.utils.LogUtils;

/**
 * 播放器内使用的亮度，音量，进度调节view
 */

public class VideoAdjustView extends RelativeLayout{
    private View mVideoAdjustView;

    private View mBrightnessView;
    private View mBrightnessSubView0;
    private View mBrightnessSubView1;
    private ProgressBar mBrightnessProgressbar;
    private ProgressBar mBrightnessProgressbar1;

    private View mVolumeView;
    private View mVolumeSubView0;
    private View mVolumeSubView1;
    private ProgressBar mVolumeProgressbar;
    private ProgressBar mVolumeProgressbar1;

    private View mProgressView;
    private ProgressBar mProgressbar;
    private TextView mCurrentTime;
    private TextView mTotleTime;
    private ImageView mDurationImageTip;

    private ImageView mVolumeTipIcon0;
    private ImageView mVolumeTipIcon1;
    private ImageView mVolumeTipIcon2;
    private ImageView mVolumeTipIcon3;

    private ImageView mBrightnessTipIcon0;
    private ImageView mBrightnessTipIcon1;
    private ImageView mBrightnessTipIcon2;
    private ImageView mBrightnessTipIcon3;

    //亮度和音量在0,1时的特殊动画是否执行过
    private boolean isBrightnessNoneAnim = false;
    private boolean isBrightnessHasAnim = false;
    private boolean isVolumeNoneAnim = false;
    private boolean isVolumeHasAnim = false;
    /**
     * This is read only when a panel is shown, so setBigScreen must be called before
     * setBrightnessViewVisibility or setVolumeViewVisibility to change which sub-layout appears.
     */
    private boolean isBig;

    public VideoAdjustView(Context context) {
        super(context);
        init(context);
    }

    /**
     * This constructor and the next do not call init. Fields stay null until onFinishInflate runs,
     * so the view must be inflated from XML before any setter is used.
     */
    public VideoAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init(getContext());
    }

    /**
     * Every lookup goes through findViewById on this layout, so the ids must belong to its
     * children, and a missing id leaves that field null.
     */
    private void init(Context context) {
        // 视频亮度/音量/进度 调节view
        mVideoAdjustView = findViewById(R.id.video_adjust_view);

        // 亮度调节view
        mBrightnessView = findViewById(R.id.brightness_view);
        mBrightnessSubView0 = findViewById(R.id.br_sub_view_0);
        mBrightnessSubView1 = findViewById(R.id.br_sub_view_1);
        mBrightnessView = findViewById(R.id.brightness_view);
        mBrightnessProgressbar = (ProgressBar) findViewById(R.id.brightness_progressbar);
        mBrightnessProgressbar1 = (ProgressBar) findViewById(R.id.brightness_progressbar_1);

        //音量调节view
        mVolumeView = findViewById(R.id.volume_view);
        mVolumeSubView0 = findViewById(R.id.volume_sub_view_0);
        mVolumeSubView1 = findViewById(R.id.volume_sub_view_1);
        mVolumeProgressbar = (ProgressBar) findViewById(R.id.volume_progressbar);
        mVolumeProgressbar1 = (ProgressBar) findViewById(R.id.volume_progressbar_1);

        //brightness && volume tip
        mVolumeTipIcon0 = (ImageView) findViewById(R.id.volume_tip_icon_0);
        mVolumeTipIcon1 = (ImageView) findViewById(R.id.volume_tip_icon_1);
        mVolumeTipIcon2 = (ImageView) findViewById(R.id.volume_tip_icon_2);
        mVolumeTipIcon3 = (ImageView) findViewById(R.id.volume_tip_icon_3);

        mBrightnessTipIcon0 = (ImageView) findViewById(R.id.br_tip_icon_0);
        mBrightnessTipIcon1 = (ImageView) findViewById(R.id.br_tip_icon_1);
        mBrightnessTipIcon2 = (ImageView) findViewById(R.id.br_tip_icon_2);
        mBrightnessTipIcon3 = (ImageView) findViewById(R.id.br_tip_icon_3);

        //进度调节view
        mProgressView = findViewById(R.id.progress_view);
        mCurrentTime = (TextView) findViewById(R.id.tv_current);
        mTotleTime = (TextView) findViewById(R.id.tv_duration);
        mProgressbar = (ProgressBar) findViewById(R.id.duration_progressbar);
        mDurationImageTip = (ImageView)findViewById(R.id.duration_image_tip);
    }

    public void setBigScreen(boolean isBig){
        this.isBig = isBig;
    }

    public void setBrightnessViewVisibility() {
        // The brightness and volume panels give the whole overlay a fully transparent background,
        // unlike the darker one used for seeking.
        mVideoAdjustView.setBackgroundColor(Color.parseColor("#00000000"));
        mVideoAdjustView.setVisibility(View.VISIBLE);
        mBrightnessView.setVisibility(View.VISIBLE);
        mVolumeView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);

        // Only one of the two sub-layouts is shown, but setBrightnessProgress updates the bars in
        // both, so whichever is visible is current.
        if (isBig) {
            mBrightnessSubView0.setVisibility(View.VISIBLE);
            mBrightnessSubView1.setVisibility(View.GONE);
        } else {
            mBrightnessSubView0.setVisibility(View.GONE);
            mBrightnessSubView1.setVisibility(View.VISIBLE);
        }
    }

    public void setBrightnessProgress(int progress) {
        mBrightnessProgressbar.setProgress(progress);
        mBrightnessProgressbar1.setProgress(progress);
        LogUtils.d("player_dev","setBrightnessProgress progress = "+ progress);
        // Progress 1 is treated as the lowest brightness. Tracing 3, 1, 1, 2: the first 1 plays
        // the to-none animation and sets the none flag, the second 1 is skipped by that flag, and
        // 2 plays the reverse animation and clears the flag.
        if (progress == 1 && !isBrightnessNoneAnim) {
            isBrightnessHasAnim = false;
            isBrightnessNoneAnim = true;
            VideoAnimUtils.brightnessToNoneLeftAndRightAnim(mBrightnessTipIcon0, mBrightnessTipIcon1);
            VideoAnimUtils.brightnessToNoneTopAndBottomAnim(mBrightnessTipIcon2, mBrightnessTipIcon3);
        }
        // The none flag is required here, so the reverse animation only follows a to-none
        // animation and never plays on a plain change between other values.
        if (progress != 1 && !isBrightnessHasAnim && isBrightnessNoneAnim) {
            isBrightnessHasAnim = true;
            isBrightnessNoneAnim = false;
            VideoAnimUtils.noneToBrightnessRightAndLeftAnim(mBrightnessTipIcon0, mBrightnessTipIcon1);
            VideoAnimUtils.noneToBrightnessBottomAndTopAnim(mBrightnessTipIcon2, mBrightnessTipIcon3);
        }
    }

    public int getBrightnessProgressValue() {
        return mBrightnessProgressbar.getProgress();
    }


    public void setVolumeViewVisibility() {
        mVideoAdjustView.setBackgroundColor(Color.parseColor("#00000000"));
        mVideoAdjustView.setVisibility(View.VISIBLE);
        mBrightnessView.setVisibility(View.INVISIBLE);
        mVolumeView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);
        if (isBig) {
            mVolumeSubView0.setVisibility(View.VISIBLE);
            mVolumeSubView1.setVisibility(View.GONE);
        } else {
            mVolumeSubView0.setVisibility(View.GONE);
            mVolumeSubView1.setVisibility(View.VISIBLE);
        }
    }

    public void setVolumeProgress(int progress, int max) {
        mVolumeProgressbar.setProgress(progress);
        // Both bars get the same progress and max, so the big and small sub-layouts agree.
        mVolumeProgressbar.setMax(max);

        mVolumeProgressbar1.setProgress(progress);
        mVolumeProgressbar1.setMax(max);

        // Same pattern as brightness, except that the lowest volume is 0.
        if(progress == 0 && !isVolumeNoneAnim){
            isVolumeHasAnim = false;
            isVolumeNoneAnim = true;
            VideoAnimUtils.volumeToNoneLeftAndRightAnim(mVolumeTipIcon0 , mVolumeTipIcon1);
            VideoAnimUtils.volumeToNoneTopAndBottomAnim(mVolumeTipIcon2, mVolumeTipIcon3);
        }
        if(progress != 0 && !isVolumeHasAnim && isVolumeNoneAnim){
            isVolumeHasAnim = true;
            isVolumeNoneAnim = false;
            VideoAnimUtils.noneToVolumeRightAndLeftAnim(mVolumeTipIcon0 , mVolumeTipIcon1);
            VideoAnimUtils.noneToVolumeBottomAndTopAnim(mVolumeTipIcon2 , mVolumeTipIcon3);
        }
    }

    public int getVolumeProgressValue() {
        return mVolumeProgressbar.getProgress();
    }


    public void setProgressViewVisibility() {
        // Seeking dims the overlay with a partly opaque black background, unlike the transparent
        // one of the other panels.
        mVideoAdjustView.setBackgroundColor(Color.parseColor("#99000000"));
        mVideoAdjustView.setVisibility(View.VISIBLE);
        mBrightnessView.setVisibility(View.INVISIBLE);
        mVolumeView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.VISIBLE);
    }

    public void setVideoAdjustViewGone() {
        // INVISIBLE keeps the views in the layout, so showing a panel again needs no new layout
        // pass.
        mVideoAdjustView.setVisibility(View.INVISIBLE);
        mBrightnessView.setVisibility(View.INVISIBLE);
        mVolumeView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);
    }


    public void setProgressValue(String currentTime , String totalTime , int progress){
        mCurrentTime.setText(currentTime);
        mTotleTime.setText(totalTime);
        // The comparison must use the bar's previous value, so it runs before setProgress. For
        // example, with the bar at 40, progress 35 shows the rewind icon, 45 shows the
        // fast-forward icon, and 40 leaves the icon as it was.
        if(progress < mProgressbar.getProgress()){
            mDurationImageTip.setBackgroundResource(R.drawable.ahlib_live_videoplayer_icon_retreat_quickly);
        }else if(progress > mProgressbar.getProgress()){
            mDurationImageTip.setBackgroundResource(R.drawable.ahlib_live_videoplayer_icon_fast_forward);
        }
        mProgressbar.setProgress(progress);
    }

    public int getProgressValue(){
        return mProgressbar.getProgress();
    }
}
