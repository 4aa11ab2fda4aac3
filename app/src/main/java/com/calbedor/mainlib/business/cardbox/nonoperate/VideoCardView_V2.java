/*
 * Builds a list card that holds a video player with a duration label and play count, between a
 * header and a footer. In top-player mode the card swaps the header and body layouts and strips
 * the video container's padding. A nested holder is built on first use and cached in the view's
 * tag. Every public method reaches the player through that holder. The holder listens to player
 * state and click events, shows or hides the duration label, and forwards the events to callbacks
 * set by the caller. A flag lets the caller make the card swallow touches before its children see
 * them.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.video.CardVideoView;
import com.calbedor.mainlib.business.view.advideoplayer.AHVideoViewInit;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoPlayOperateListener;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoPlayerControler;
import com.calbedor.videoplayer.widget.videoplayer.AbsAHVideoView;
import com.calbedor.videoplayer.widget.videoplayer.IVideoPlayStateDef;
import com.calbedor.videoplayer.widget.videoplayer.MediaInfo;

import java.io.File;

/**
 * 视频卡片视图
 *
 */
public class VideoCardView_V2 extends BaseCardView implements ICardViewHolder_V2<VideoCardView_V2.VideoCardViewHolder_V2> {
    /**
     * Log tag used by every LogUtil call in the holder's listeners.
     */
    private final static String TAG = "VideoCardView_V2";

    /**
     * Applied to the inherited divider only in top-player mode.
     */
    private final static int COLOR_DIVIDER = Color.parseColor("#f1f3f6");        //分割线颜色

    /**
     * When true, onInterceptTouchEvent returns true, so touches never reach child views such as
     * the player; defaults to false.
     */
    private boolean isInterceptTouchEvent;
    /**
     * Set by the (Context, boolean) constructor before any layout is inflated; it picks the
     * layouts and is passed to the holder.
     */
    boolean mTopPlayer = false;

    public static class VideoCardViewHolder_V2 extends BaseCardViewHolder_V2 {
        boolean mTopPlayer = false;
        /**
         * Gates the two paths that can bring the label back: the showDurationLabelView callback
         * and the playback-completed state; changed only through setShowVideoDuration.
         */
        private boolean showDurationLabel = false;               //在状态变化时是否允许show视频时长

        private AHVideoBizViewFather videoBizViewFather;
        private CardVideoView videoView;                          //视频封面播放视图
        private AHLabelView durationLabelView;                    //视频时长标签
        private TextView playNum;                                 //播放量

        /**
         * Null until the card's setPlayCallBack is called; each state branch checks for null
         * before calling it.
         */
        private VideoPlayCallback videoPlayCallback;
        /**
         * Null until set; the operate listener checks it before every forward.
         */
        private VideoOperateListener videoPlayOperateListener;

        public VideoCardViewHolder_V2(View view, boolean topPlayer) {
            super(view);
            mTopPlayer = topPlayer;
            // The inflated layouts must contain these ids; a missing id gives null, and the next
            // method call on it throws.
            videoBizViewFather = (AHVideoBizViewFather) view.findViewById(R.id.video_father);
            // Rounds the player container's corners by 4dp, converted to pixels with the
            // application context.
            videoBizViewFather.setCornerRadius(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 4));
            videoView = (CardVideoView) view.findViewById(R.id.video_layout);
            videoView.setContentVideoType(0);
            durationLabelView = (AHLabelView) view.findViewById(R.id.ahlib_video_duration_right);
            playNum = (TextView) view.findViewById(R.id.tv_cardbox_playNum);

            videoView.setVideoPlayOperateListener(new AHVideoPlayOperateListener() {
                @Override
                public boolean onFirstClickStartButton() {
                    LogUtil.d(TAG, "AHMediaplayer onFirstClickStartButton");
                    if (null != videoPlayOperateListener) {
                        videoPlayOperateListener.onFirstClickStartButton();
                    }
                    boolean isConsume = false;
                    if (null != videoPlayOperateListener) {
                        isConsume = videoPlayOperateListener.isConsumePlayEvent();
                    }
                    if (!isConsume) {
                        durationLabelView.setVisibility(View.GONE);
                    }

                    return isConsume;
                }

                @Override
                public void clickStartInMobile() {
                    if (null != videoPlayOperateListener) {
                        LogUtil.d(TAG, "AHMediaplayer operate: clickStartInMobile");
                        videoPlayOperateListener.clickStartInMobile();
                    }
                }

                @Override
                public void showDurationLabelView(boolean show) {
                    if (showDurationLabel)
                        durationLabelView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onChangeTopBottomLayoutVisibility(int visibility) {

                }

            });

            videoView.setIAHMediaPlayerListener(new AHVideoPlayerControler.IAHMediaPlayerListener() {
                @Override
                public void onPlayStateChange(MediaInfo mediaInfo, int state, int errorCode, Bundle bundle) {
                    // Every handled state except idle and completed hides the label. Completed
                    // re-shows it only when showDurationLabel is set, so the length reappears
                    // after playback ends.
                    switch (state) {
                        case IVideoPlayStateDef.STATE_ERROR:
                            LogUtil.d(TAG, "AHMediaplayer state error");
                            durationLabelView.setVisibility(View.GONE);
                            break;
                        case IVideoPlayStateDef.STATE_IDLE:
                            LogUtil.d(TAG, "AHMediaplayer state idle");
                            break;
                        case IVideoPlayStateDef.STATE_PLAYING:
                            LogUtil.d(TAG, "AHMediaplayer state playing");
                            durationLabelView.setVisibility(View.GONE);
                            if (null != videoPlayCallback)
                                videoPlayCallback.onStartPlay();
                            break;
                        case IVideoPlayStateDef.STATE_PREPARING:
                            LogUtil.d(TAG, "AHMediaplayer state preparing");
                            durationLabelView.setVisibility(View.GONE);
                            if (null != videoPlayCallback)
                                videoPlayCallback.onPreparingPlay();
                            break;
                        case IVideoPlayStateDef.STATE_PREPARED:
                            LogUtil.d(TAG, "AHMediaplayer state prepared");
                            durationLabelView.setVisibility(View.GONE);
                            if (null != videoPlayCallback)
                                videoPlayCallback.onPreparedPlay();
                            break;
                        // Completion is reported to the caller as onStopPlay; no other state maps
                        // to it.
                        case IVideoPlayStateDef.STATE_PLAYBACK_COMPLETED:
                            LogUtil.d(TAG, "AHMediaplayer state complete");
                            if (showDurationLabel)
                                durationLabelView.setVisibility(View.VISIBLE);
                            if (null != videoPlayCallback)
                                videoPlayCallback.onStopPlay();
                            break;
                        case IVideoPlayStateDef.STATE_PAUSED:
                            LogUtil.d(TAG, "AHMediaplayer state pause");
                            durationLabelView.setVisibility(View.GONE);
                            if (null != videoPlayCallback)
                                videoPlayCallback.onPausePlay();
                            break;
                        // Unlisted states are only logged and leave the label and callbacks
                        // untouched.
                        default:
                            LogUtil.d(TAG, "No handle video play state:" + state);
                            break;
                    }
                }

                // Buffering and progress updates are ignored by this card.
                @Override
                public void onBufferStateChange(MediaInfo mediaInfo, int state) {
                }

                @Override
                public void onBufferingUpdate(MediaInfo mediaInfo, int percent) {
                }

                @Override
                public void onProgressChange(MediaInfo mediaInfo, int currentPosition, int duration) {

                }


            });

            // Top-player layout: removes the container's padding and margins, gives the title 20dp
            // side margins and a 12dp top margin, and recolours the divider. The container's
            // LayoutParams must be LinearLayout.LayoutParams or the cast throws.
            if(mTopPlayer){
                View parent_content = view.findViewById(R.id.videoplay_parent_content);
                LinearLayout.LayoutParams parentContentParams = (LinearLayout.LayoutParams) parent_content.getLayoutParams();
                parent_content.setPadding(0, 0, 0, 0);
                parentContentParams.setMargins(0, 0, 0, 0);
                parent_content.setLayoutParams(parentContentParams);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)title.getLayoutParams();
                titleParams.setMargins(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20), ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 12), ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20), 0);
                title.setLayoutParams(titleParams);
                vAHCommonDivider.setDividerColor(COLOR_DIVIDER);
            }
        }

        /**
         * 获取视频播放的视图
         */
        public CardVideoView getVideoView(){
            // Returns the same CardVideoView that every player-control method on the outer card
            // delegates to.
            return videoView;
        }

        /**
         * 获取播放次数 View
         */
        @Override
        public TextView getPlayNum() {
            // Passes playNum to the inherited showView before returning it, so each call has that
            // side effect as well as returning the view.
            showView(playNum);
            return playNum;
        }

        /**
         * 获取视频时长显示View
         */
        public AHLabelView getDurationLabelView() {
            return durationLabelView;
        }

        /**
         * 是否显示视频时长
         */
        private void setShowVideoDuration(boolean isShow) {
            // False hides the label at once. True shows it only while the player is idle, that is,
            // before playback starts. In any other state the label waits for completion or a
            // showDurationLabelView callback. For example, true while playing leaves the label
            // hidden until STATE_PLAYBACK_COMPLETED.
            showDurationLabel = isShow;
            if (!isShow) {
                durationLabelView.setVisibility(View.GONE);
            } else {
                if (videoView.mCurrentState == IVideoPlayStateDef.STATE_IDLE) {
                    durationLabelView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * 清理界面状态，隐藏时长标签
         */
        @Override
        public void resetAllViewState() {
            // Runs the base reset first, then hides the label. showDurationLabel is left as it
            // was, so completion can still bring the label back.
            super.resetAllViewState();
            durationLabelView.setVisibility(View.GONE);
        }

        /**
         * 设置视频播放状态回调
         */
        private void setPlayCallBack(VideoPlayCallback videoPlayCallback) {
            // Private; callers reach it through the card's public setPlayCallBack, which goes
            // through getViewHolder.
            this.videoPlayCallback = videoPlayCallback;
        }

        /**
         * 设置操作回调
         */
        private void setVideoPlayOperateListener(VideoOperateListener videoPlayOperateListener) {
            // Private; set through the card's public setter. The holder's
            // AHVideoPlayOperateListener reads it on each click event.
            this.videoPlayOperateListener = videoPlayOperateListener;
        }
    }

    public VideoCardView_V2(Context context) {
        super(context);
    }

    /**
     * mTopPlayer must be assigned before the three init calls, because each one reads it to choose
     * a layout. The calls add children in header, body, footer order.
     */
    public VideoCardView_V2(Context context, boolean topPlayer){
        super(context, null);
        mTopPlayer = topPlayer;
        this.setOrientation(LinearLayout.VERTICAL);
        initHeaderView(this);
        initBodyView(this);
        initFooterView(this);
    }

    public VideoCardView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCardView_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup parentView) {
        // In top-player mode this first slot inflates the video body instead of the header, so the
        // video sits above the header.
        if(!mTopPlayer)
            inflate(getContext(), R.layout.ahlib_common_header, parentView);
        else
            inflate(getContext(), R.layout.ahlib_cardbox_videoplay_body, parentView);
    }

    @Override
    public void initBodyView(ViewGroup parentView) {
        // Mirror of initHeaderView: in top-player mode the common header is inflated here, below
        // the video.
        if(!mTopPlayer)
            inflate(getContext(), R.layout.ahlib_cardbox_videoplay_body, parentView);
        else
            inflate(getContext(), R.layout.ahlib_common_header, parentView);
    }

    @Override
    public void initFooterView(ViewGroup parentView) {
        // Top-player mode uses a video-specific footer layout; otherwise the common v2 footer.
        if(!mTopPlayer)
            inflate(getContext(), R.layout.ahlib_common_footer_v2, parentView);
        else
            inflate(getContext(), R.layout.ahlib_cardbox_videoplay_footer_v2, parentView);
    }

    @Override
    public VideoCardViewHolder_V2 getViewHolder() {
        // The holder is cached in the view's tag, so its view lookups and listener setup run once.
        // It must be first called after the layouts are inflated. A tag of any other type makes
        // the cast throw.
        VideoCardViewHolder_V2 holder = (VideoCardViewHolder_V2) getTag();
        if (null != holder)
            return holder;
        holder = new VideoCardViewHolder_V2(this, mTopPlayer);
        this.setTag(holder);
        return holder;
    }

    /**
     * Returning true diverts the whole gesture to this card's own touch handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        //外部设置拦截时截断触摸事件
        return isInterceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置是否需要拦截点击当前控件的点击事件
     * 与 isInterceptTouchEvent() 搭配使用
     *
     * @param interceptTouchEvent true: 会拦截控件的点击事件
     */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        // Pair with isInterceptTouchEvent(); the value is read on every intercept check, so a
        // change applies to the next touch event.
        isInterceptTouchEvent = interceptTouchEvent;
    }

    /**
     * 是否拦截触摸事件
     *
     * @return true：是，false：不是
     */
    public boolean isInterceptTouchEvent() {
        return isInterceptTouchEvent;
    }

    /**
     * 设置视频为广告类型的
     */
    public void setADEnabled(boolean isAD) {
        // Forwards the ad flag to the player view.
        getViewHolder().getVideoView().setADEnabled(isAD);
    }

    /**
     * 设置视频基本数据
     */
    public void setVideoData(MediaInfo mediaInfo) {
        // Sets the media info first, then runs the shared player initialisation on the same view;
        // both getViewHolder calls return the one cached holder.
        getViewHolder().getVideoView().setContentMediaInfo(mediaInfo);
        AHVideoViewInit.commonInit(getViewHolder().getVideoView());
        LogUtil.d("video_card", "holder - setVideoData");
    }

    /**
     * 设置是否显示视频时长
     */
    public void setShowVideoDuration(boolean isShow) {
        // Changes the gating flag as well as the label, unlike showVideoDuration below.
        getViewHolder().setShowVideoDuration(isShow);
    }

    /**
     * 是否显示时长UI部分
     */
    public void showVideoDuration(boolean vis) {
        // Bypasses showDurationLabel and uses INVISIBLE. A later state change, such as preparing
        // or playing, can still hide the label again.
        getViewHolder().getDurationLabelView().setVisibility(vis ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 开始播放视频
     */
    public void startPlay() {
        // Starts playback on the holder's player; the state changes that follow reach the holder's
        // IAHMediaPlayerListener.
        getViewHolder().getVideoView().startPlayVideo();
    }

    /**
     * 继续播放视频
     */
    public void resumePlay() {
        getViewHolder().getVideoView().resumePlayVideo();
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        // Pausing leads to STATE_PAUSED, which hides the label and calls onPausePlay if a callback
        // is set.
        getViewHolder().getVideoView().pausePlayVideo();
    }

    /**
     * 停止播放视频
     */
    public void stopVideo() {
        // Delegates the stop to the player view.
        getViewHolder().getVideoView().stopPlayVideo();
    }

    /**
     * 设置视频封面图片
     */
    public void setThumbPic(Drawable drawable) {
        // Shows the given drawable as the cover image.
        getViewHolder().getVideoView().setThumbPic(drawable);
    }

    /**
     * 设置视频封面图片
     */
    public void setThumbPic(String imageUrl) {
        getViewHolder().getVideoView().setThumbPic(imageUrl);
    }

    /**
     * 设置视频封面图片
     * @param isFile 是否为本地文件
     */
    public void setThumbPic(boolean isFile, String imageUrl){
        if(!isFile){
            setThumbPic(imageUrl);
        }else{
            File file = new File(imageUrl);
            if(file.exists()){
                setThumbPic("file://"+imageUrl);
            }
        }
    }

    /**
     * 设置视频播放状态回调
     */
    public void setPlayCallBack(VideoPlayCallback videoPlayCallback) {
        // Replaces any earlier callback; the holder keeps one.
        getViewHolder().setPlayCallBack(videoPlayCallback);
    }

    /**
     * 设置播放操作监听
     */
    public void setVideoPlayOperateListener(VideoOperateListener videoPlayOperateListener) {
        // Only one operate listener is held; a new one replaces the old.
        getViewHolder().setVideoPlayOperateListener(videoPlayOperateListener);
    }

    /**
     * 视频添加视频横竖屏转换监听事件
     */
    public void setVideoBigScreenCallbackListener(AbsAHVideoView.VideoBigScreenCallback listener){
        // Forwards the screen-orientation callback to the player view.
        getViewHolder().getVideoView().setVideoBigScreenCallbackListener(listener);
    }

    /**
     * 设置视频在列表中的位置
     */
    public void setListPosition(int currPostion) {
        // Passes the card's list index to the player view.
        getViewHolder().getVideoView().setListPosition(currPostion);
    }

    /**
     * 视频播放状态回调
     */
    public interface VideoPlayCallback {
        void onStartPlay();

        void onStopPlay();

        void onPausePlay();

        void onPreparedPlay();

        void onPreparingPlay();
    }

    /**
     * 视频播放操作回调
     */
    public interface VideoOperateListener {

        void onFirstClickStartButton();

        void clickStartInMobile();

        void onOpenLargeScreen();

        boolean isConsumePlayEvent();
    }
}
