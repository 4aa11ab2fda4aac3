/*
 * Loading overlay for a muted video in the card player. The constructor inflates the layout and
 * binds the thumbnail, progress bar and mask layer in initView. The player then switches between
 * initialLoadingStyle, which shows the thumbnail, and bufferLoadingStyle, which hides it. Getters
 * expose the child views so callers can style or control them.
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
import android.widget.ProgressBar;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.main.article.util.CardImageUtils;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBack_V2;

/**
 * Desc: 卡片播放器中名称为静音视频的LoadView
 */
public class MuteVideoLoadingNewView extends FrameLayout implements IVideoLoadingView {
    private ImageView vThumb;
    private ProgressBar vLoading;
    private View vMaskLayer;

    public MuteVideoLoadingNewView(@NonNull Context context) {
        this(context, null);
    }

    public MuteVideoLoadingNewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteVideoLoadingNewView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initView, because its lookups need the inflated children.
        inflate(getContext(), R.layout.cardlib_video_player_new_view_mute_loading, this);
        initView();
    }

    public void initView() {
        vThumb = (ImageView) findViewById(R.id.thumb);
        vLoading = (ProgressBar) findViewById(R.id.loading);
        vMaskLayer = findViewById(R.id.mask_layer);
    }

    @Override
    public void initialLoadingStyle() {
        vThumb.setVisibility(VISIBLE);
    }

    @Override
    public void bufferLoadingStyle() {
        // Only the thumbnail changes here; the progress bar and mask keep their current
        // visibility.
        vThumb.setVisibility(GONE);
    }

    public void setThumbImage(String imageUrl, ImageInfo placeHolderId, AHResizeOptions ahResizeOptions) {
        // Clears any earlier image so it isn't shown while the new URL loads, then tags the
        // placeholder info before ImageCallBack_V2 starts the load with the given resize options.
        vThumb.setImageDrawable(null);
        CardImageUtils.setTag(vThumb, placeHolderId);
        new ImageCallBack_V2().setImageUrl(imageUrl, vThumb, ahResizeOptions);
    }

    public ProgressBar getProgressBar() {
        return vLoading;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public AHVideoImageView getAHPictureView() {
        // This overlay holds no view of that type, so callers get null and must check for it.
        return null;
    }

    public View getvMaskLayer() {
        return vMaskLayer;
    }

    public View getvThumb() {
        return vThumb;
    }

    /**
     * Returns the same view as getvThumb, typed as ImageView.
     */
    public ImageView getImageThumb() {
        return vThumb;
    }
}
