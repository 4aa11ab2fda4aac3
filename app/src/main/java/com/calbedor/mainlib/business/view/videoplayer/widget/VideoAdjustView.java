/*
 * A gesture feedback overlay for the video player with three panels: brightness, volume and seek
 * progress. Each set*Visibility call shows the root and one panel and makes the other two
 * INVISIBLE. For brightness and volume, isBig picks which of two sub-layouts is visible, and both
 * progress bars of a pair always get the same value so either layout is current. Pairs of flags
 * track whether a level is at its lowest, so the tip icon animations run only when the level moves
 * into or out of that state. Views are looked up in init, which the inflation path reaches through
 * onFinishInflate once the children exist.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;

public class VideoAdjustView extends RelativeLayout {

    /**
     * Chooses sub-view 0 (true) or sub-view 1 (false) when a brightness or volume panel is shown.
     */
    private boolean isBig;

    private View mVideoAdjustView;

    private View mBrightnessView; // 亮度，第一组
    private View mBrightnessSubView0;
    private View mBrightnessSubView1;
    private ProgressBar mBrightnessProgressbar; // 亮度，第一组
    private ProgressBar mBrightnessProgressbar1; // 亮度，第一组

    private View mVolumeView;// 音量，第二组
    private View mVolumeSubView0;
    private View mVolumeSubView1;
    private ProgressBar mVolumeProgressbar; // 音量，第二组
    private ProgressBar mVolumeProgressbar1; // 音量，第二组

    private View mProgressView;// 进度条 第三组
    private TextView mCurrentTime;
    private TextView mTotleTime;
    private ProgressBar mProgressbar;// 进度条
    private ImageView mDurationImageTip;


    private ImageView mVolumeTipIcon0;
    private ImageView mVolumeTipIcon1;
    private ImageView mVolumeTipIcon2;
    private ImageView mVolumeTipIcon3;

    private ImageView mBrightnessTipIcon0;
    private ImageView mBrightnessTipIcon1;
    private ImageView mBrightnessTipIcon2;
    private ImageView mBrightnessTipIcon3;


    private boolean isBrightnessNoneAnim = false; // 当前图标是否是没有亮度
    private boolean isBrightnessHasAnim = false; // 是否已执行从没有亮度转为有亮度的动画
    private boolean isVolumeNoneAnim = false; // 当前图标是否是没有音量
    private boolean isVolumeHasAnim = false; // 是否已执行从没有音量转为有音量的动画


    public VideoAdjustView(Context context) {
        super(context);
        init(context);
    }

    public VideoAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children inflated from XML are attached only at this point, so init must run here for the
     * attribute constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init(getContext());
    }

    private void init(Context context) {
        mVideoAdjustView = findViewById(R.id.video_adjust_view);

        mBrightnessView = findViewById(R.id.brightness_view);
        mBrightnessSubView0 = findViewById(R.id.br_sub_view_0);
        mBrightnessSubView1 = findViewById(R.id.br_sub_view_1);
        mBrightnessView = findViewById(R.id.brightness_view);
        mBrightnessProgressbar = (ProgressBar) findViewById(R.id.brightness_progressbar);
        mBrightnessProgressbar1 = (ProgressBar) findViewById(R.id.brightness_progressbar_1);

        mVolumeView = findViewById(R.id.volume_view);
        mVolumeSubView0 = findViewById(R.id.volume_sub_view_0);
        mVolumeSubView1 = findViewById(R.id.volume_sub_view_1);
        mVolumeProgressbar = (ProgressBar) findViewById(R.id.volume_progressbar);
        mVolumeProgressbar1 = (ProgressBar) findViewById(R.id.volume_progressbar_1);

        mVolumeTipIcon0 = (ImageView) findViewById(R.id.volume_tip_icon_0);
        mVolumeTipIcon1 = (ImageView) findViewById(R.id.volume_tip_icon_1);
        mVolumeTipIcon2 = (ImageView) findViewById(R.id.volume_tip_icon_2);
        mVolumeTipIcon3 = (ImageView) findViewById(R.id.volume_tip_icon_3);

        mBrightnessTipIcon0 = (ImageView) findViewById(R.id.br_tip_icon_0);
        mBrightnessTipIcon1 = (ImageView) findViewById(R.id.br_tip_icon_1);
        mBrightnessTipIcon2 = (ImageView) findViewById(R.id.br_tip_icon_2);
        mBrightnessTipIcon3 = (ImageView) findViewById(R.id.br_tip_icon_3);

        mProgressView = findViewById(R.id.progress_view);
        mCurrentTime = (TextView) findViewById(R.id.tv_current);
        mTotleTime = (TextView) findViewById(R.id.tv_duration);
        mProgressbar = (ProgressBar) findViewById(R.id.duration_progressbar);
        mDurationImageTip = (ImageView) findViewById(R.id.duration_image_tip);
    }

    public void setBigScreen(boolean big) {
        this.isBig = big;
    }

    public void setBrightnessViewVisibility() {

        mVideoAdjustView.setVisibility(VISIBLE);
        mBrightnessView.setVisibility(VISIBLE);
        mVolumeView.setVisibility(INVISIBLE);
        mProgressView.setVisibility(INVISIBLE);

        if (isBig) {
            mBrightnessSubView0.setVisibility(VISIBLE);
            mBrightnessSubView1.setVisibility(GONE);
        } else {
            mBrightnessSubView0.setVisibility(GONE);
            mBrightnessSubView1.setVisibility(VISIBLE);
        }
    }

    public void setBrightnessProgress(int num) {
        mBrightnessProgressbar.setProgress(num);
        mBrightnessProgressbar1.setProgress(num);

        LogUtils.d("gaierlin", "setBrightnessProgress progress = " + num);

        // A value of exactly 1 is the brightness none state. The to-none animation runs once on
        // entering it, and repeated 1s are skipped. The reverse animation runs on the first other
        // value after it. Before any 1 has arrived both flags are false, so other values animate
        // nothing.
        if (num == 1 && !isBrightnessNoneAnim) {
            isBrightnessHasAnim = false;
            isBrightnessNoneAnim = true;
            VideoAnimUtils.brightnessToNoneLeftAndRightAnim(mBrightnessTipIcon0, mBrightnessTipIcon1);
            VideoAnimUtils.brightnessToNoneTopAndBottomAnim(mBrightnessTipIcon2, mBrightnessTipIcon3);
        }

        if (num != 1 && !isBrightnessHasAnim && isBrightnessNoneAnim) {
            isBrightnessHasAnim = true;
            isBrightnessNoneAnim = false;

            VideoAnimUtils.noneToBrightnessRightAndLeftAnim(mBrightnessTipIcon0, mBrightnessTipIcon1);
            VideoAnimUtils.noneToBrightnessBottomAndTopAnim(mBrightnessTipIcon2, mBrightnessTipIcon3);
        }
    }

    /**
     * Both brightness bars hold the same value, so reading the first is enough.
     */
    public int getBrightnessProgressValue() {
        return mBrightnessProgressbar.getProgress();
    }

    public void setVolumeViewVisibility() {
        mVideoAdjustView.setVisibility(VISIBLE);
        mBrightnessView.setVisibility(INVISIBLE);
        mVolumeView.setVisibility(VISIBLE);
        mProgressView.setVisibility(INVISIBLE);
        if (isBig) {
            mVolumeSubView0.setVisibility(VISIBLE);
            mVolumeSubView1.setVisibility(GONE);
        } else {
            mVolumeSubView0.setVisibility(GONE);
            mVolumeSubView1.setVisibility(VISIBLE);
        }
    }

    /**
     * ProgressBar clamps progress to the current max, so setting progress before max matters. With
     * an old max of 100, num 120 and new max 150, the bars stay at 100.
     */
    public void setVolumeProgress(int num, int max) {
        mVolumeProgressbar.setProgress(num);
        mVolumeProgressbar.setMax(max);

        mVolumeProgressbar1.setProgress(num);
        mVolumeProgressbar1.setMax(max);

        // Volume uses 0 as its none state, unlike brightness, which uses 1; the flag logic
        // otherwise mirrors setBrightnessProgress.
        if (num == 0 && !isVolumeNoneAnim) {
            isVolumeHasAnim = false;
            isVolumeNoneAnim = true;
            VideoAnimUtils.volumeToNoneLeftAndRightAnim(mVolumeTipIcon0, mVolumeTipIcon1);
            VideoAnimUtils.volumeToNoneTopAndBottomAnim(mVolumeTipIcon2, mVolumeTipIcon3);
        }

        if (num != 0 && !isVolumeHasAnim && isVolumeNoneAnim) {
            isVolumeHasAnim = true;
            isVolumeNoneAnim = false;
            VideoAnimUtils.noneToVolumeRightAndLeftAnim(mVolumeTipIcon0, mVolumeTipIcon1);
            VideoAnimUtils.noneToVolumeBottomAndTopAnim(mVolumeTipIcon2, mVolumeTipIcon3);
        }
    }

    public int getVolumeProgressValue() {
        return mVolumeProgressbar.getProgress();
    }

    /**
     * The progress panel has a single layout, so isBig does not apply.
     */
    public void setProgressViewVisibility() {
        mVideoAdjustView.setVisibility(VISIBLE);
        mBrightnessView.setVisibility(INVISIBLE);
        mVolumeView.setVisibility(INVISIBLE);
        mProgressView.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the panels keep their layout space.
     */
    public void setVideoAdjustViewGone() {
        mVideoAdjustView.setVisibility(INVISIBLE);
        mBrightnessView.setVisibility(INVISIBLE);
        mVolumeView.setVisibility(INVISIBLE);
        mProgressView.setVisibility(INVISIBLE);
    }

    /**
     * max is the new position. It is compared with the bar's previous value before the update: 25
     * after 30 picks the retreat icon, and 35 picks the fast-forward icon. An equal value keeps
     * whichever icon was last set.
     */
    public void setProgressValue(String nowTime, String tota, int max) {
        mCurrentTime.setText(nowTime);
        mTotleTime.setText(tota);

        //后退键
        if (max < mProgressbar.getProgress()) {
            //设置图片
            mDurationImageTip.setBackgroundResource(R.drawable.ahlib_videoplayer_icon_retreat_quickly);
        } else if (max > mProgressbar.getProgress()) {
            //前进键
            mDurationImageTip.setBackgroundResource(R.drawable.ahlib_videoplayer_icon_fast_forward);
        }

        // Must come after the comparison above. The bar's own max is not changed here, so values
        // beyond it are clamped.
        mProgressbar.setProgress(max);
    }

    /**
     * Returns the last position set by setProgressValue, after any clamping.
     */
    public int getProgressValue() {
        return mProgressbar.getProgress();
    }
}
