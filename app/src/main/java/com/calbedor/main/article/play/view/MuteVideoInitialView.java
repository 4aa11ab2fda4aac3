/*
 * Muted-video card overlay that serves as both the initial pre-play screen and the play screen of
 * the card player. The constructor inflates the layout and binds the child views in initView.
 * setPlayView then switches between the thumbnail-with-play-button look and a transparent look. It
 * has two status displays: an older colored text badge with a dot that a Handler runnable blinks,
 * and a newer top-left label with popup animations. hidePlayState clears both and stops the blink.
 */
package com.calbedor.main.article.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.common.player.widget.videostateview.play.IVideoPlayView;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.main.article.util.CardImageUtils;
import com.calbedor.main.article.view.AHPopuAnimView;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBackImpl;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBack_V2;
import com.calbedor.mainlib.common.view.AHLabelView;

/**
 * 短视频 播放一屏
 */
public class MuteVideoInitialView extends FrameLayout implements IVideoInitialView,IVideoPlayView {

    private boolean isPlayView;
    private AnimationDrawable gifDrawable;
    private ImageView vThumb;
    private ImageView vStart;
    private AHPictureView vStartBlurView;
    private AHPictureView gifView;
    private AHLabelView vDuration;

    private LinearLayout stateContainer;
    private MuteLeftTopView stateContainerNew;
    private AHPopuAnimView aHPopuAnimView;

    private TextView tv_tag;
    private View view_tv_tag_bg;

    private View stateHint;
    private TextView stateText;

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the view,
     * normally the UI thread, where the runnable may safely touch views.
     */
    private Handler handler = new Handler();
    // 每秒切换一次提示点的可见性，形成闪烁效果
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int visibility = stateHint.getVisibility();
            visibility = visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;

            stateHint.setVisibility(visibility);

            // Reschedules itself, so the blink continues until removeCallbacks runs in
            // showPlayState, hidePlayState or onDetachedFromWindow; e.g. the dot is visible at 0s,
            // invisible at 1s and visible again at 2s.
            handler.postDelayed(runnable, 1000);
        }
    };
    private View view_frame;

    public MuteVideoInitialView(@NonNull Context context) {
        this(context, null);
    }

    public MuteVideoInitialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteVideoInitialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView runs, since every
        // findViewById lookup there depends on it.
        inflate(getContext(), R.layout.cardlib_video_player_view_mute_init, this);
        initView();
    }

    public void setPlayView(boolean isPlayView) {
        this.isPlayView = isPlayView;
        if (isPlayView) {
            //在播放卡片样式中 。去掉播放按钮
            view_frame.setVisibility(View.GONE);
            vStartBlurView.setVisibility(View.GONE);
            vStart.setVisibility(View.GONE);
            vThumb.setVisibility(View.GONE);
            tv_tag.setVisibility(View.GONE);
            // Play mode keeps a transparent background resource, while the initial mode below
            // clears the background entirely with setBackground(null).
            setBackgroundResource(R.color.cardlib_transparent);
        } else {
            // view_frame stays hidden in both modes, matching its state after initView.
            view_frame.setVisibility(View.GONE);
            vStartBlurView.setVisibility(View.VISIBLE);
            vStart.setVisibility(View.VISIBLE);
            vThumb.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);

            showGifAnim();

            setBackground(null);
        }
    }

    private void showGifAnim() {
    }

    /**
     * Hides the GIF view and the older badge with its text; unlike hidePlayState, it leaves the
     * newer label, the popup animation, the tag and the blink runnable untouched.
     */
    public void hideGifLayout() {
        gifView.setVisibility(View.GONE);
        stateContainer.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
    }

    private void showAnimNew() {
    }

    public void initView() {
        vThumb = (ImageView) findViewById(R.id.thumb);
        vStart = (ImageView) findViewById(R.id.start);
        vStartBlurView = (AHPictureView) findViewById(R.id.start_blur_view);
        // The blurred backdrop behind the play button is drawn clipped to a circle.
        vStartBlurView.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources()).setRoundingParams(AHRoundingParams.asCircle()));
        vDuration = (AHLabelView) findViewById(R.id.duration);
        gifView = (AHPictureView) findViewById(R.id.state_gif);
        stateContainer = (LinearLayout) findViewById(R.id.state_container);
        stateContainerNew = (MuteLeftTopView) findViewById(R.id.mltv);
        aHPopuAnimView = (AHPopuAnimView)findViewById(R.id.ahpav);
        stateHint = findViewById(R.id.state_hint);
        stateText = (TextView) findViewById(R.id.state_text);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        view_frame = findViewById(R.id.view_frame);
        view_frame.setVisibility(View.GONE);
        view_tv_tag_bg = findViewById(R.id.view_tv_tag_bg);
        // The view starts in the initial, non-play mode until setPlayView is called.
        isPlayView = false;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public ImageView getThumbImageView() {
        return vThumb;
    }

    @Override
    public View getPlayButtonView() {
        return vStart;
    }

    public AHLabelView getDuration() {
        return vDuration;
    }

    public void setThumbImage(String imageUrl, ImageInfo placeHolderId, AHResizeOptions ahResizeOptions) {
        // Clearing the drawable first keeps an earlier image from showing while the new URL loads;
        // the placeholder info is tagged on the view before ImageCallBack_V2 starts the load with
        // the given resize options.
        vThumb.setImageDrawable(null);
        CardImageUtils.setTag(vThumb, placeHolderId);
        new ImageCallBack_V2().setImageUrl(imageUrl, vThumb, ahResizeOptions);
    }

    /**
     * This overload loads through ImageCallBackImpl with no resize options.
     */
    public void setThumbImage(String imageUrl, ImageInfo placeHolderId, int radius) {
        vThumb.setImageDrawable(null);
        CardImageUtils.setTag(vThumb, placeHolderId);
        new ImageCallBackImpl().setImageUrl(imageUrl, vThumb);
    }

    public void hidePlayState() {
        stateContainer.setVisibility(GONE);
        stateContainerNew.setVisibility(GONE);
        aHPopuAnimView.setAnimVisibility(GONE);
        tv_tag.setVisibility(View.GONE);
        view_tv_tag_bg.setVisibility(GONE);
        // Stopping the runnable here keeps the dot from reappearing after the badge is hidden.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void playingStyle() {
    }

    @Override
    public void stopStyle() {
    }

    public void setShowPlay(boolean show, String s) {
        setShowPlayNew(show, s);
    }

    /**
     * Always hides the older badge and shows the newer top-left label with the text; show only
     * decides whether the label and popup animations are made visible and started, or hidden.
     */
    private void setShowPlayNew(boolean show, String s) {
        stateContainer.setVisibility(GONE);
        stateContainerNew.setVisibility(VISIBLE);
        stateContainerNew.setText(s);
        if (show) {
            stateContainerNew.setAnimVisibility(VISIBLE);
            aHPopuAnimView.setAnimVisibility(VISIBLE);
            stateContainerNew.startAnim();
            aHPopuAnimView.startAnim();
        } else {
            stateContainerNew.setAnimVisibility(GONE);
            aHPopuAnimView.setAnimVisibility(GONE);
        }

    }

    public void showPlayState(boolean alert, String s) {
        // Null or empty text returns at once, leaving whatever badge state was shown before.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        stateContainer.setVisibility(VISIBLE);
        stateText.setText(s);

        // The cast assumes the container's background from the layout is a GradientDrawable;
        // recoloring it changes the badge color in place.
        GradientDrawable drawable = (GradientDrawable) stateContainer.getBackground();

        // Removing any pending blink before possibly posting a new one keeps a single loop
        // running; otherwise repeated alert calls would stack runnables and flip the dot more than
        // once per second.
        handler.removeCallbacks(runnable);
        if (alert) {
            // Alert state: red badge, with the dot visible and starting to blink after one second.
            drawable.setColor(Color.parseColor("#FD4D4D"));
            stateHint.setVisibility(VISIBLE);
            handler.postDelayed(runnable, 1000);
        } else {
            // Non-alert state: blue badge, with the dot hidden and no blink scheduled.
            drawable.setColor(Color.parseColor("#25C9FF"));
            stateHint.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the self-posting blink so the handler keeps no pending work for a detached view; a
        // running frame animation is stopped as well.
        handler.removeCallbacks(runnable);
        if (gifDrawable != null && gifDrawable.isRunning()) {
            gifDrawable.stop();
        }
    }

    public void setPlayIcon(int resId) {
        vStart.setImageResource(resId);
    }

    public TextView getTv_tag() {
        return tv_tag;
    }

    public View getViewTvTagBg() {
        return view_tv_tag_bg;
    }


}
