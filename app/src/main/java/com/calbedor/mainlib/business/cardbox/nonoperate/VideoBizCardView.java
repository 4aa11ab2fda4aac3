/*
 * Builds a vertical video card and exposes its video view and duration overlay through a holder
 * that is created lazily and cached in the view's tag. The topPlayer flag decides two things: the
 * order of the header and video layouts, and which footer is inflated. The holder reads the same
 * flag to restyle the video wrapper and the title. Callers fetch the video view through the
 * holder, feed it a MediaModel with setVideoData, and toggle the duration label and its shaded
 * layer. Touch interception is decided first by an optional listener and then by a boolean flag.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.video.IVideoCardView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.business.view.platformplayer.utils.AHCommVideoViewUtils;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.platform.player.model.MediaModel;

@Deprecated
public class VideoBizCardView extends BaseCardView implements ICardViewHolder<VideoBizCardView.VideoCardViewHolder>, IVideoCardView {

    private static final String TAG = "VideoBizCardView";
    /**
     * Read when the layouts are inflated in the constructor and again when the holder is first
     * built; changing it later does not re-inflate or restyle views that already exist.
     */
    boolean mTopPlayer = false;
    /**
     * Read only when the holder is first built in getViewHolder, so setEnableCorner has an effect
     * only if it is called before the first getViewHolder call.
     */
    boolean mEnableCorner = true;
    private OnInterceptTouchEventListener onInterceptTouchEventListener;
    /**
     * Fallback that onInterceptTouchEvent uses only when no listener is set; it defaults to false.
     */
    private boolean isInterceptTouchEvent;

    public VideoBizCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public VideoBizCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBizCardView(Context context) {
        super(context);
    }

    /**
     * @param topPlayer true 视频车情 false 非视频车情
     */
    public VideoBizCardView(Context context, boolean topPlayer) {
        super(context, null);
        // The flag must be stored before the three init calls, because each of them branches on
        // it.
        mTopPlayer = topPlayer;
        setOrientation(VERTICAL);
        // Header, body and footer are appended in this order to this LinearLayout. With topPlayer
        // the first two slots swap content, so the video body sits above the header.
        initHeaderView(this);
        initBodyView(this);
        initFooterView(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void initHeaderView(ViewGroup group) {
        // With topPlayer false the header comes first. With true this slot takes the video body
        // instead, which puts the player at the top of the card.
        if (!mTopPlayer) {
            inflate(getContext(), R.layout.ahlib_common_header, group);
        } else {
            inflate(getContext(), R.layout.ahlib_cardbox_new_videoplay_body, group);
        }
    }

    @Override
    public void initBodyView(ViewGroup group) {
        if (!mTopPlayer) {
            inflate(getContext(), R.layout.ahlib_cardbox_new_videoplay_body, group);
        } else {
            inflate(getContext(), R.layout.ahlib_common_header, group);
        }
    }

    @Override
    public void initFooterView(ViewGroup group) {

        // The footer also depends on topPlayer: the common footer for a normal card, the videoplay
        // footer when the player is on top.
        if (!mTopPlayer) {
            inflate(getContext(), R.layout.ahlib_common_footer, group);
        } else {
            inflate(getContext(), R.layout.ahlib_cardbox_new_videoplay_footer, group);
        }
    }

    @Override
    public VideoCardViewHolder getViewHolder() {

        // Caching the holder as the view tag means its findViewById lookups and styling run once
        // per card. The first call fixes the current mTopPlayer and mEnableCorner into it.
        VideoCardViewHolder holder = (VideoCardViewHolder) getTag();
        if (holder != null) {
            return holder;
        }
        holder = new VideoCardViewHolder(this, mTopPlayer, mEnableCorner);
        setTag(holder);
        return holder;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A set listener fully decides interception and the isInterceptTouchEvent flag is then
        // ignored. For example, a plain OnInterceptTouchEventListener instance returns false even
        // when the flag is true.
        if (onInterceptTouchEventListener != null) {
            return onInterceptTouchEventListener.onInterceptTouchEvent(ev);
        }
        return isInterceptTouchEvent ? true : super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener l) {
        onInterceptTouchEventListener = l;
    }

    /**
     * Callers subclass this and override onInterceptTouchEvent; the default never intercepts.
     */
    public static class OnInterceptTouchEventListener {
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    public void setVideoData(MediaModel dataFlowBean) {
        // The media model is set first, then the display settings are applied, and then the shared
        // init helper runs on the same view.
        AHBusinessVideoView videoView = getViewHolder().getVideoView();
        videoView.setContentMediaModel(dataFlowBean);
        videoView.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowCenterStartButton(true)
                .setIsShowTitleText(true)
                .setIsShowBottomContainer(true)
                .setIsShowAlongProgressBar(true)
        );
        AHCommVideoViewUtils.commonInit(videoView);

    }

    /**
     * Takes effect only while no holder exists yet, because the corner radius is applied inside
     * the holder constructor.
     */
    public void setEnableCorner(boolean enableCorner) {
        mEnableCorner = enableCorner;
    }

    @Override
    public AHBusinessVideoView getVideoView() {
        return getViewHolder().getVideoView();
    }

    @Override
    public void replaceVideoView(AHBusinessVideoView videoView) {
        // Only the holder's reference is swapped; the new view is not added to the layout here,
        // and the holder ignores null.
        getViewHolder().setVideoView(videoView);
    }

    /**
     * 是否展示右下角播放次数+视频时长
     */
    public void setShowVideoDuration(boolean b) {
        getViewHolder().setShowVideoDuration(b);
    }

    /**
     * Unlike setShowVideoDuration, this uses INVISIBLE, so the views keep their space, and it
     * leaves the holder's showDurationLabel flag unchanged.
     */
    public void showVideoDuration(boolean b) {
        getViewHolder().getDurationLabelView().setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        getViewHolder().getVideoLayoutLayerView().setVisibility(b ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * 标记listview 位置
     */
    public void setListPosition(int position) {
        // The position is boxed into an Integer and stored as the video view's tag, so after
        // replaceVideoView it must be set again on the new view.
        getViewHolder().getVideoView().setTag(position);
    }

    /**
     * Holds the video-related child views found under the card root and applies the top-player and
     * corner styling once, at construction.
     */
    public static class VideoCardViewHolder extends BaseCardViewHolder {

        boolean mTopPlayer = false;
        private AHVideoBizViewFather videoBizViewFather;
        private AHBusinessVideoView videoView;
        private AHLabelView durationLabelView;
        private View videoLayoutLayer;//右下角播放次数+视频时长的灰色蒙层
        private TextView playNum;//视频播放次数
        private View videoPlayParentContent;//包裹视频的layout
        private boolean showDurationLabel = false;//是否展示 视频播放次数和视频右下角

        public VideoCardViewHolder(View root, boolean topPlayer, boolean enableCorner) {
            super(root);
            mTopPlayer = topPlayer;
            videoBizViewFather = (AHVideoBizViewFather) root.findViewById(R.id.video_father);
            if (enableCorner) {
                // The 4 dp radius is converted to whole pixels with the application context.
                videoBizViewFather.setCornerRadius(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 4F));
            }
            videoView = (AHBusinessVideoView) root.findViewById(R.id.video_layout);
            durationLabelView = (AHLabelView) root.findViewById(R.id.ahlib_video_duration_right);
            videoLayoutLayer = root.findViewById(R.id.video_layout_layer);
            playNum = (TextView) root.findViewById(R.id.tv_cardbox_playNum);
            videoPlayParentContent = root.findViewById(R.id.videoplay_parent_content);

            // In top-player mode the video wrapper loses its padding and margins, and the title
            // gets 20 dp side margins and a 12 dp top margin. Both casts require a LinearLayout
            // parent.
            if (mTopPlayer) {
                LinearLayout.LayoutParams parentLp = (LinearLayout.LayoutParams) videoPlayParentContent
                        .getLayoutParams();
                videoPlayParentContent.setPadding(0, 0, 0, 0);
                parentLp.setMargins(0, 0, 0, 0);
                videoPlayParentContent.setLayoutParams(parentLp);

                LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) title
                        .getLayoutParams();
                titleLp.setMargins(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20F),
                        ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 12F),
                        ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20F),
                        0);
                title.setLayoutParams(titleLp);
                vAHCommonDivider.setDividerColor(vAHCommonDivider.getContext()
                        .getResources().getColor(R.color.ahlib_color14));

                // The shaded layer starts visible in this mode, but resetAllViewState hides it
                // again.
                videoLayoutLayer.setVisibility(View.VISIBLE);
            }
            durationLabelView.setStyle(19);
        }

        /**
         * 包裹视频的layout
         */
        public View getVideoParentContent() {
            return videoPlayParentContent;
        }

        public AHBusinessVideoView getVideoView() {
            return videoView;
        }

        public void setVideoView(AHBusinessVideoView videoView) {
            // Null is ignored, so a holder keeps the last non-null video view it was given.
            if (videoView == null) {
                return;
            }
            this.videoView = videoView;
        }

        public TextView getPlayNum() {
            // Fetching the play-count view also makes it visible through showView, so call this
            // only when a count will be shown.
            showView(playNum);
            return playNum;
        }

        public AHLabelView getDurationLabelView() {
            return durationLabelView;
        }

        public View getVideoLayoutLayerView() {
            return videoLayoutLayer;
        }

        private void setShowVideoDuration(boolean b) {
            showDurationLabel = b;
            // False hides both views with GONE. True shows them only while the video view reports
            // UI_STATE_NORMAL and otherwise leaves their visibility as it is; for example, passing
            // true during playback changes no view but still sets the flag.
            if (!showDurationLabel) {
                durationLabelView.setVisibility(View.GONE);
                videoLayoutLayer.setVisibility(View.GONE);
            } else if (videoView.getCurrentUIState() == AHCommVideoView.UI_STATE_NORMAL) {
                durationLabelView.setVisibility(View.VISIBLE);
                videoLayoutLayer.setVisibility(View.VISIBLE);
            }
        }

        public boolean getShowVideoDuration() {
            return showDurationLabel;
        }

        @Override
        public void resetAllViewState() {
            super.resetAllViewState();
            durationLabelView.setVisibility(View.GONE);
            videoLayoutLayer.setVisibility(View.GONE);
            // The null check covers a layout without the play-count id, since findViewById then
            // returns null.
            if (playNum != null) {
                playNum.setText(null);
                playNum.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 视频卡片是否拦截touch事件。 默认不拦截，由卡片自动处理。
     */
    public boolean isInterceptTouchEvent() {
        return this.isInterceptTouchEvent;
    }

    /**
     * 视频卡片是否拦截touch事件。 默认不拦截，由卡片自动处理。
     */
    public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
        this.isInterceptTouchEvent = isInterceptTouchEvent;
    }

}
