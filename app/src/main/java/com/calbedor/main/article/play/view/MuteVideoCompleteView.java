/*
 * Shows the screen after a muted video finishes: a thumbnail, a replay button and an optional
 * play-state badge with a looping frame animation. setPlayView() sets isPlayView, which shows or
 * hides the state views and starts the animation when turned on. setShowPlay() then styles the
 * badge, and it does nothing unless isPlayView is true, so setPlayView(true) must come first.
 * Detaching the view stops the animation, and a later setPlayView(true) starts it again through
 * showGifAnim().
 */
package com.calbedor.main.article.play.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.util.CardImageUtils;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBack_V2;
import com.calbedor.mainlib.common.view.AHLabelView;

public class MuteVideoCompleteView extends FrameLayout implements IVideoCompleteView {

    private AHPictureView       vThumb;
    private ImageView           vRepeat;
    private AHLabelView         vDuration;
    private AHPictureView       gifView;
    private LinearLayout       stateContainer;
    private TextView           stateText;
    private AnimationDrawable  gifDrawable;
    private TextView tv_tag;
    private View view_tv_tag_bg;
    /**
     * Starts false in initView() and is changed only by setPlayView(); setShowPlay() returns early
     * while it is false.
     */
    private boolean            isPlayView;

    public MuteVideoCompleteView(@NonNull Context context) {
        this(context, null);
    }

    public MuteVideoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MuteVideoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.cardlib_video_player_view_mute_complete, this);
        initView();
    }

    private void initView() {
        vThumb = (AHPictureView) findViewById(R.id.thumb);
        vRepeat = (ImageView) findViewById(R.id.repeat);
        vDuration = (AHLabelView) findViewById(R.id.duration);
        gifView = (AHPictureView) findViewById(R.id.state_gif);
        stateContainer = (LinearLayout) findViewById(R.id.state_container);
        stateText = (TextView) findViewById(R.id.state_text);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        view_tv_tag_bg= findViewById(R.id.view_tv_tag_bg);
        isPlayView=false;
    }

    /**
     * Turning this on shows the duration, GIF, state container, state text and tag, then starts
     * the frame animation. Turning it off hides them but does not stop an animation that is
     * already running. view_tv_tag_bg is not touched in either case.
     */
    public void setPlayView(boolean isPlay) {
        isPlayView = isPlay;
        if (isPlayView) {
            vDuration.setVisibility(VISIBLE);
            gifView.setVisibility(VISIBLE);
            stateContainer.setVisibility(VISIBLE);
            stateText.setVisibility(VISIBLE);
            tv_tag.setVisibility(VISIBLE);
            showGifAnim();
        } else {
            vDuration.setVisibility(GONE);
            gifView.setVisibility(GONE);
            stateContainer.setVisibility(GONE);
            stateText.setVisibility(GONE);
            tv_tag.setVisibility(GONE);
        }
    }

    /**
     * The AnimationDrawable is built only on first use and then reused, so later calls just attach
     * it and restart it. It has 12 frames of 100 ms each, about a 1.2 s cycle, and
     * setOneShot(false) makes it repeat until stop().
     */
    private void showGifAnim() {
        if (gifView != null) {
            if (gifDrawable == null) {
                gifDrawable = new AnimationDrawable();
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_01), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_02), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_03), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_04), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_05), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_06), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_07), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_08), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_09), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_10), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_11), 100);
                gifDrawable.addFrame(getResources().getDrawable(R.drawable.cardlib_live_video_12), 100);
                gifDrawable.setOneShot(false);
            }
            gifView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        }
    }
    /**
     * Hides the badge, tag and tag background but leaves isPlayView unchanged, so a later
     * setShowPlay() call will show the container again.
     */
    public void hidePlayState() {
        stateContainer.setVisibility(GONE);
        tv_tag.setVisibility(GONE);
        view_tv_tag_bg.setVisibility(GONE);
    }


    public AHLabelView getDuration() {
        return vDuration;
    }

    public View getViewTvTagBg() {
        return view_tv_tag_bg;
    }

    @Override
    public ImageView getThumbImageView() {
        return vThumb;
    }

    @Override
    public View getPlayButtonView() {
        return vRepeat;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * detachedFromWindow 方法回调时，销毁所有动画
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running check avoids stopping a drawable that was never started, or was already
        // stopped, when the view detaches before showGifAnim() runs.
        if(gifDrawable != null && gifDrawable.isRunning()){
            gifDrawable.stop();
        }
    }


    /**
     * Each call replaces the container's layout params with fresh WRAP_CONTENT FrameLayout params,
     * so any margins set elsewhere are lost. The text colour is set to white in both branches.
     */
    public void setShowPlay(boolean isLive,String playStateText) {
        if (!isPlayView) {
            return;
        }
        stateContainer.setVisibility(VISIBLE);
        stateText.setText(playStateText);
        stateText.setTextColor(getResources().getColor(R.color.cardlib_text_white_common));
        // Live style: GIF shown, duration hidden, 8 dp top and left margins, and padding of 4 dp
        // on three sides with 6 dp on the right.
        if (isLive) {
            gifView.setVisibility(VISIBLE);
            stateContainer.setBackgroundResource(R.drawable.cardlib_bg_circle_b3000000);
            getDuration().setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = (int) ScreenUtils.dpToPx(getContext(), 8);
            int padding = (int) ScreenUtils.dpToPx(getContext(), 4);
            params.topMargin = margin;
            params.leftMargin = margin;
            stateContainer.setLayoutParams(params);
            stateContainer.setPadding(padding, padding, (int) ScreenUtils.dpToPx(getContext(), 6), padding);
            stateContainer.requestLayout();
        } else {
            // Non-live style: zero margins, 4 dp horizontal padding and 2.5 dp vertical padding,
            // with the GIF hidden. The duration label's visibility is left as it was.
            stateContainer.setBackgroundResource(R.drawable.cardlib_video_state_live_bg2);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = (int) ScreenUtils.dpToPx(getContext(), 4);
            params.topMargin = 0;
            params.leftMargin = 0;
            stateContainer.setLayoutParams(params);
            stateContainer.setPadding(padding, (int) ScreenUtils.dpToPx(getContext(), 2.5f), padding, (int) ScreenUtils.dpToPx(getContext(), 2.5f));
            stateContainer.requestLayout();
            gifView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the old image first so a recycled view does not show the previous thumbnail while the
     * new URL loads. The tag is set from imageInfo before the load starts.
     */
    public void setThumbImage(String urlBigPicture, ImageInfo imageInfo, AHResizeOptions mResizeOptions) {
        vThumb.setImageDrawable(null);
        CardImageUtils.setTag(vThumb, imageInfo);
        new ImageCallBack_V2().setImageUrl(urlBigPicture,vThumb,mResizeOptions);
    }

    public TextView getTv_tag() {
        return tv_tag;
    }

    public void setPlayIcon(int cardlib_btn_chuangkou_bofang) {
        vRepeat.setImageResource(cardlib_btn_chuangkou_bofang);
    }
}
