/*
 * Shows the error state of a muted video: a thumbnail, a start button and a duration label,
 * inflated from the same layout resource used for the initial state. The player reaches the retry
 * control through getReplayView(). getAHPictureView() returns null, so callers must use
 * getThumbImageView() for the image.
 */
package com.calbedor.main.article.play.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.widget.videostateview.error.IVideoErrorView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.main.article.util.CardImageUtils;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBack_V2;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.core.AHBaseApplication;

public class MuteVideoErrorView extends FrameLayout implements IVideoErrorView {

    private ImageView vThumb;
    private ImageView vStart;
    private AHLabelView vDuration;

    public MuteVideoErrorView(@NonNull Context context) {
        this(context, null);
    }

    public MuteVideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MuteVideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.cardlib_video_player_view_mute_init, this);
        initView();
    }

    /**
     * The duration label is given style 18 and made visible once here. Its text view, when
     * present, gets 3 dp of horizontal padding; the application context is used for the dp
     * conversion.
     */
    public void initView() {
        vThumb = (ImageView) findViewById(R.id.thumb);
        vStart = (ImageView) findViewById(R.id.start);
        vDuration = (AHLabelView) findViewById(R.id.duration);
        vDuration.setStyle(18);
        vDuration.setVisibility(VISIBLE);
        if (null != vDuration.getTextView()) {
            vDuration.getTextView().setPadding(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),3), 0, ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),3), 0);
        }
    }

    @NonNull
    @Override
    public View getReplayView() {
        return vStart;
    }


    public ImageView getThumbImageView() {
        return vThumb;
    }

    /**
     * Always returns null; the thumbnail is only reachable through getThumbImageView().
     */
    @Override
    public AHVideoImageView getAHPictureView() {
        return null;
    }

    /**
     * Clears the old thumbnail, tags the view with imageInfo, starts the URL load and sets the
     * duration text in the same call. A null or empty length therefore overwrites any earlier
     * label text.
     */
    public void setThumbImage(String urlBigPicture,String videoLength,ImageInfo imageInfo,AHResizeOptions mResizeOptions) {
        vThumb.setImageDrawable(null);
        CardImageUtils.setTag(vThumb, imageInfo);
        new ImageCallBack_V2().setImageUrl(urlBigPicture,vThumb,mResizeOptions);
        vDuration.setText(videoLength);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    public void setPlayIcon(int cardlib_btn_chuangkou_bofang) {
        vStart.setImageResource(cardlib_btn_chuangkou_bofang);
    }
}
