/*
 * Card view for a video or live item, assembled from shared header, body and footer layouts. Its
 * holder is created lazily on the first getViewHolder call and cached in the view's own tag; every
 * accessor goes through it, so the corner and top-player flags must be set before that first call.
 * The holder keeps a regular video view, a live video view, a duration label and a layer over the
 * video, and switches them on and off. Touch interception is decided by an optional external
 * listener, or else by a local flag.
 */
package com.calbedor.main.article.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.util.AHCardVideoBizViewUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.video.IVideoCardView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessLiveVideoView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.platform.player.model.MediaModel;

public class LiveBizCardView extends BaseCardView implements ICardViewHolder_V2<LiveBizCardView.LiveBizCardViewHolder>, IVideoCardView {
    /**
     * Read only when the holder is built; changing it later does not restyle a holder that already
     * exists.
     */
    boolean mTopPlayer = false;
    /**
     * Rounded video corners are on by default; see setEnableCorner for when a change takes effect.
     */
    boolean mEnableCorner = true;

    public LiveBizCardView(Context context) {
        super(context);
    }

    public LiveBizCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBizCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);


    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
        // A device check picks one of two header layouts; either one is inflated into the same
        // header container.
        if(MIUIUtils.isSamsung()){
            inflate(getContext(), R.layout.cardlib_card_common_header_samsung, headerView);
        }else {
            inflate(getContext(), R.layout.cardlib_card_common_header, headerView);
        }

    }

    @Override
    public void initBodyView(ViewGroup bodyView) {
        inflate(getContext(), R.layout.cardlib_cardbox_videoplay_body, bodyView);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, footerView);
    }

    @Override
    public LiveBizCardViewHolder getViewHolder() {
        // The holder is cached in the view's tag, so the tag must not hold anything else: any
        // other object there would make this cast throw.
        LiveBizCardViewHolder holder = (LiveBizCardViewHolder) getTag();
        if (holder != null) {
            return holder;
        }

        // The first call builds the holder from the current top-player and corner flags; every
        // later call returns the cached one.
        holder = new LiveBizCardViewHolder(this, mTopPlayer, mEnableCorner);

        setTag(holder);

        return holder;
    }


    private boolean isInterceptTouchEvent;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A registered listener decides alone and the local flag is then ignored; without one,
        // either the flag or the default ViewGroup logic can intercept.
        if (onInterceptTouchEventListener != null) {
            return onInterceptTouchEventListener.onInterceptTouchEvent(ev);
        }
        return isInterceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    private VideoBizCardView_V2.OnInterceptTouchEventListener onInterceptTouchEventListener;

    public void setOnInterceptTouchEventListener(VideoBizCardView_V2.OnInterceptTouchEventListener listener) {
        onInterceptTouchEventListener = listener;
    }

    public static class OnInterceptTouchEventListener {
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            return false;
        }
    }


    public void setVideoData(MediaModel mediaModel) {
        // Goes through the holder, so this builds it if needed; the media model is set before the
        // settings and the shared initialisation that follows.
        AHBusinessVideoView videoView = getViewHolder().getVideoView();
        videoView.setContentMediaModel(mediaModel);
        videoView.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowCenterStartButton(true)
                .setIsShowTitleText(true)
                .setIsShowBottomContainer(true)
                .setIsShowAlongProgressBar(true)
        );
        AHCardVideoBizViewUtils.commonInit(videoView);
    }

    /**
     * Takes effect only if called before the holder exists, because the corner radius is applied
     * once in the holder constructor.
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
        // The holder ignores a null view and keeps its current one.
        getViewHolder().setVideoView(videoView);
    }

    public AHBusinessLiveVideoView getLiveVideoView() {
        return getViewHolder().getLiveVideoView();
    }

    public void replaceLiveVideoView(AHBusinessLiveVideoView liveVideoView) {
        getViewHolder().setLiveVideoView(liveVideoView);
    }

    public void setShowVideoDuration(boolean showDuration) {
        getViewHolder().setShowVideoDuration(showDuration);
    }

    /**
     * Unlike setShowVideoDuration, this uses INVISIBLE so the views keep their layout space, skips
     * the player-state check and leaves the stored flag unchanged.
     */
    public void showVideoDuration(boolean showState) {
        getViewHolder().durationLabelView.setVisibility(showState ? View.VISIBLE : View.INVISIBLE);
        getViewHolder().getVideoLayoutLayerView().setVisibility(showState ? View.VISIBLE : View.INVISIBLE);

    }

    private ArticleCardEntity mEntity;

    public void setCardData(ArticleCardEntity data) {
        mEntity = data;
    }

    public ArticleCardEntity getData() {
        return mEntity;
    }

    /**
     * The position goes on the video view's tag because the card's own tag already holds the
     * holder.
     */
    public void setListPosition(int position) {
        getViewHolder().getVideoView().setTag(position);
    }

    public boolean isInterceptTouchEvent() {
        return isInterceptTouchEvent;
    }

    /**
     * Consulted by onInterceptTouchEvent only while no listener is set.
     */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        isInterceptTouchEvent = interceptTouchEvent;
    }

    /**
     * Finds the card's views once and keeps them so callers never repeat the lookups; the card
     * creates it only through getViewHolder.
     */
    public static class LiveBizCardViewHolder extends BaseCardViewHolder_V2 {

        boolean mTopPlayer = false;
        protected TextView category;
        protected TextView commentCount;
        protected TextView source;
        protected TextView title;
        protected TextView more;
        private AHLabelView durationLabelView;
        private AHBusinessVideoView videoView;
        private AHBusinessLiveVideoView liveVideoView;
        private AHVideoBizViewFather videoBizViewFather;
        private View videoLayoutLayer;
        private TextView playNum;
        private boolean showDurationLabel = false;
        private View videoPlayParentContent;

        /**
         * The inflated layouts must contain the duration label, the video layer and the video
         * parent, since these are used without null checks.
         */
        public LiveBizCardViewHolder(View holderView,boolean topPlayer,boolean enableCorner) {
            super(holderView);
            mTopPlayer = topPlayer;
            videoBizViewFather = (AHVideoBizViewFather) holderView.findViewById(R.id.video_father);
            // With corners enabled the video container gets a 6 dp radius, converted to pixels for
            // the screen density.
            if (enableCorner)
                videoBizViewFather.setCornerRadius(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 6));
            title = (TextView) holderView.findViewById(R.id.tv_cardbox_title);
            // introduction and vAHCommonDivider are not declared here, so they come from
            // BaseCardViewHolder_V2.
            introduction = (TextView) holderView.findViewById(R.id.tv_cardbox_introduction);
            category = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder3);
            commentCount = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder4);
            source = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder5);
            more = (TextView) holderView.findViewById(R.id.tv_cardbox_action);
            videoView = (AHBusinessVideoView) holderView.findViewById(R.id.video_layout);
            liveVideoView = (AHBusinessLiveVideoView) holderView.findViewById(R.id.card_live_video_view);
            durationLabelView = (AHLabelView) holderView.findViewById(R.id.ahlib_video_duration_right);
            // Stays hidden until setShowVideoDuration turns it on.
            durationLabelView.setVisibility(View.GONE);
            videoLayoutLayer = holderView.findViewById(R.id.video_layout_layer);
            playNum = (TextView) holderView.findViewById(R.id.tv_cardbox_playNum);
            videoPlayParentContent = holderView.findViewById(R.id.videoplay_parent_content);
            if (mTopPlayer) {//顶置视频样式
                // The casts require these views to sit inside LinearLayouts; the video area loses
                // its padding and margins, and the title gets 20 dp side margins and a 12 dp top
                // margin.
                LinearLayout.LayoutParams videoplayParams = (LinearLayout.LayoutParams) videoPlayParentContent.getLayoutParams();
                videoPlayParentContent.setPadding(0, 0, 0, 0);
                videoplayParams.setMargins(0, 0, 0, 0);
                videoPlayParentContent.setLayoutParams(videoplayParams);

                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)title.getLayoutParams();
                titleParams.setMargins(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20), ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 12), ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20), 0);
                title.setLayoutParams(titleParams);
                vAHCommonDivider.setDividerColor(vAHCommonDivider.getContext().getResources().getColor(R.color.cardlib_ahlib_color14));
                // In this style the layer over the video starts visible, though resetAllViewState
                // hides it again.
                videoLayoutLayer.setVisibility(View.VISIBLE);
            }

            durationLabelView.setStyle(19);

        }

        public View getVideoParentContent() {
            return videoPlayParentContent;
        }

        public AHBusinessVideoView getVideoView() {
            return videoView;
        }

        public AHBusinessLiveVideoView getLiveVideoView() {
            return liveVideoView;
        }

        /**
         * Null is ignored, so the holder always keeps a video view reference once one was found.
         */
        public void setVideoView(AHBusinessVideoView videoView) {
            if (videoView == null) return;
            this.videoView = videoView;
        }

        public void setLiveVideoView(AHBusinessLiveVideoView liveVideoView) {
            if (liveVideoView == null) return;
            this.liveVideoView = liveVideoView;
        }

        public void setVideoViewVisible(boolean show) {
            videoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void setLiveVideoViewVisible(boolean show) {
            liveVideoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public TextView getPlayNum() {
            showView(playNum);
            return playNum;
        }

        public AHLabelView getDurationLabelView() {
            return this.durationLabelView;
        }

        public View getVideoLayoutLayerView() {
            return videoLayoutLayer;
        }

        /**
         * Private, yet the outer card's setShowVideoDuration can call it because the holder is
         * nested in that class.
         */
        private void setShowVideoDuration(boolean showDuration) {
            this.showDurationLabel = showDuration;
            // Hiding always happens; when showing while the player has left its normal state, only
            // the flag is stored and the views keep their current visibility.
            if (false == showDuration) {
                durationLabelView.setVisibility(View.GONE);
                videoLayoutLayer.setVisibility(View.GONE);
            } else {
                // only show the duration while the player is in its initial UI state
                if (videoView.getCurrentUIState() == AHCommVideoView.UI_STATE_NORMAL) {
                    durationLabelView.setVisibility(View.VISIBLE);
                    videoLayoutLayer.setVisibility(View.VISIBLE);
                }
            }
        }

        public boolean getShowVideoDuration() {
            return this.showDurationLabel;
        }

        @Override
        public void resetAllViewState() {
            // Hides the duration views and clears the play count so a reused card shows nothing
            // from its previous item; the top-player layer is hidden here as well.
            super.resetAllViewState();
            durationLabelView.setVisibility(View.GONE);
            videoLayoutLayer.setVisibility(View.GONE);
            // Guarded because the lookup for playNum can return null.
            if (null != playNum) {
                playNum.setText(null);
                playNum.setVisibility(View.GONE);
            }

        }
    }
}
