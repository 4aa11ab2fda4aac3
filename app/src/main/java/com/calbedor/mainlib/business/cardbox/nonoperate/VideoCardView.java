/*
 * A vertical card that hosts a video player, built from three inflated layouts whose order depends
 * on a top-player flag. Its holder is created lazily and cached in the view's tag, and every
 * public method reaches the player through getViewHolder(), so the holder's view lookups run on
 * the first such call. The holder registers two listeners on the video view once. They forward
 * first-click and player-state events to outside callbacks and toggle a duration label. The
 * callbacks are read when an event arrives, so they can be set or replaced at any time after
 * construction.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.video.CardVideoView;
import com.calbedor.mainlib.business.view.advideoplayer.AHVideoViewInit;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoBizViewFather;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoPlayOperateListener;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoPlayerControler;
import com.calbedor.videoplayer.widget.videoplayer.AbsAHVideoView;
import com.calbedor.videoplayer.widget.videoplayer.IVideoPlayStateDef;
import com.calbedor.videoplayer.widget.videoplayer.MediaInfo;

import java.io.File;

@Deprecated
public class VideoCardView extends BaseCardView implements ICardViewHolder<VideoCardView.VideoCardViewHolder> {
    private static final String TAG = "VideoCardView";
    /**
     * Set only by the (Context, boolean) constructor; the other three constructors pass straight
     * to the base class and leave it false.
     */
    boolean mTopPlayer = false;
    /**
     * While true, onInterceptTouchEvent claims every touch for this card, so child views such as
     * the player controls receive none.
     */
    private boolean isInterceptTouchEvent;

    public VideoCardView(Context context) {
        super(context);
    }

    public VideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag is assigned before the three init calls because each of them reads it; each inflate
     * appends to this layout, so the call order fixes the top-to-bottom order.
     */
    public VideoCardView(Context context, boolean topPlayer) {
        super(context, null);
        this.mTopPlayer = topPlayer;
        setOrientation(VERTICAL);
        initHeaderView(this);
        initBodyView(this);
        initFooterView(this);
    }

    /**
     * For a top player the header slot holds the video body, which puts the player first;
     * initBodyView then puts the common header second.
     */
    @Override
    public void initHeaderView(ViewGroup viewGroup) {
        if (!mTopPlayer) {
            inflate(getContext(), R.layout.ahlib_common_header, viewGroup);
        } else {
            inflate(getContext(), R.layout.ahlib_cardbox_videoplay_body, viewGroup);
        }
    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {
        if (!mTopPlayer) {
            inflate(getContext(), R.layout.ahlib_cardbox_videoplay_body, viewGroup);
        } else {
            inflate(getContext(), R.layout.ahlib_common_header, viewGroup);
        }

    }

    /**
     * A top player ends with the video-play footer instead of the common footer.
     */
    @Override
    public void initFooterView(ViewGroup viewGroup) {
        if (!mTopPlayer) {
            inflate(getContext(), R.layout.ahlib_common_footer, viewGroup);
        } else {
            inflate(getContext(), R.layout.ahlib_cardbox_videoplay_footer, viewGroup);
        }
    }

    /**
     * The tag must be empty or hold a VideoCardViewHolder; any other tag object makes the cast
     * throw. After the first call the same holder is returned, so its listeners are registered
     * only once.
     */
    @Override
    public VideoCardViewHolder getViewHolder() {
        VideoCardViewHolder holder = (VideoCardViewHolder) this.getTag();
        if (null != holder) {
            return holder;
        } else {
            holder = new VideoCardViewHolder(this, mTopPlayer);
            this.setTag(holder);
            return holder;
        }
    }

    /**
     * Returning true here makes the parent take the gesture, and children get a cancel instead of
     * the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isInterceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    public void setADEnabled(boolean ADEnabled) {
        getViewHolder().getVideoView().setADEnabled(ADEnabled);
    }

    /**
     * The media info is set before the common init runs on the same video view.
     */
    public void setVideoData(MediaInfo videoData) {
        getViewHolder().getVideoView().setContentMediaInfo(videoData);
        AHVideoViewInit.commonInit(getViewHolder().getVideoView());
        LogUtil.d("videocard", "holder - setVideoData");
    }

    /**
     * Records the flag that later state changes consult, unlike showVideoDuration, which changes
     * visibility once and leaves the flag as it is.
     */
    public void setShowVideoDuration(boolean show) {
        getViewHolder().setShowVideoDuration(show);
    }

    /**
     * INVISIBLE keeps the label's space in the layout, where GONE would let other views move into
     * it.
     */
    public void showVideoDuration(boolean show) {
        getViewHolder().durationLabelView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void startPlay() {
        getViewHolder().videoView.startPlayVideo();
    }

    public void resumePlay() {
        getViewHolder().videoView.resumePlayVideo();
    }

    public void pauseVideo() {
        getViewHolder().videoView.pausePlayVideo();
    }

    public void stopVideo() {
        getViewHolder().videoView.stopPlayVideo();
    }

    public void setThumbPic(Drawable drawable) {
        getViewHolder().videoView.setThumbPic(drawable);
    }

    public void setThumbPic(String url) {
        getViewHolder().videoView.setThumbPic(url);
    }

    public void setThumbPic(boolean islocalFile, String url) {
        if (!islocalFile) {
            setThumbPic(url);
        } else {
            File f = new File(url);
            if (f.exists()) {
                setThumbPic("file://" + url);
            }
        }
    }

    /**
     * Stored in the holder; the state listener registered in the holder's constructor reads it
     * when each event arrives.
     */
    public void setPlayCallBack(VideoPlayCallback videoPlayCallback) {
        getViewHolder().setPlayCallBack(videoPlayCallback);
    }

    public void setVideoPlayOperateListener(VideoOperateListener videoPlayOperateListener) {
        getViewHolder().setVideoPlayOperateListener(videoPlayOperateListener);
    }

    public void setVideoBigScreenCallbackListener(AbsAHVideoView.VideoBigScreenCallback videoBigScreenCallbackListener) {
        getViewHolder().videoView.setVideoBigScreenCallbackListener(videoBigScreenCallbackListener);
    }

    public boolean isInterceptTouchEvent() {
        return isInterceptTouchEvent;
    }

    /**
     * 设置拦截当前Card上的所有点击事件
     */
    public void setInterceptTouchEvent(boolean isIntercept) {
        this.isInterceptTouchEvent = isIntercept;
    }

    public void setListPosition(int listPosition) {
        getViewHolder().getVideoView().setListPosition(listPosition);
    }


    /**
     * Looks up the player parts once by id. The inflated layouts must contain each id it casts,
     * and for a top player the content view's layout params must be LinearLayout.LayoutParams.
     */
    public static class VideoCardViewHolder extends BaseCardViewHolder {
        boolean mTopPlayer = false;
        private AHVideoBizViewFather videoBizViewFather;
        private CardVideoView videoView;
        private AHLabelView durationLabelView;
        private TextView playNum;
        /**
         * Gates every later showing of the duration label: on playback completion and on the
         * player's showDurationLabelView request.
         */
        private boolean showDurationLabel = false;
        private VideoPlayCallback videoPlayCallback;
        private VideoOperateListener videoPlayOperateListener;

        public VideoCardViewHolder(View view, boolean topPlayer) {
            super(view);
            this.mTopPlayer = topPlayer;
            videoBizViewFather = (AHVideoBizViewFather) view.findViewById(R.id.video_father);
            // A 4 dp radius, converted to pixels for the current screen density.
            videoBizViewFather.setCornerRadius(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 4));
            videoView = (CardVideoView) view.findViewById(R.id.video_layout);
            videoView.setContentVideoType(0);
            durationLabelView = (AHLabelView) view.findViewById(R.id.ahlib_video_duration_right);
            playNum = (TextView) view.findViewById(R.id.tv_cardbox_playNum);
            videoView.setVideoPlayOperateListener(new AHVideoPlayOperateListener() {

                @Override
                public void onChangeTopBottomLayoutVisibility(int visibility) {

                }

                // The listener is told of the click before it is asked whether it consumes it.
                // With no listener the result is false. The label is hidden only when the click is
                // not consumed, and the result goes back to the player, where true means no
                // playback, per the interface's own comment.
                @Override
                public boolean onFirstClickStartButton() {
                    LogUtil.d(TAG, "AHMediaplayer onFirstClickStartButton");
                    if (videoPlayOperateListener != null) {
                        videoPlayOperateListener.onFirstClickStartButton();
                    }
                    boolean isConsume = false;
                    if (videoPlayOperateListener != null) {
                        isConsume = videoPlayOperateListener.isConsumePlayEvent();
                    }
                    if (!isConsume) {
                        durationLabelView.setVisibility(View.GONE);
                    }
                    return isConsume;
                }

                @Override
                public void clickStartInMobile() {
                    // The log and the forwarding happen only when a listener is set, so with none
                    // the event is silently dropped.
                    if (videoPlayOperateListener != null) {
                        LogUtil.d(TAG, "AHMediaplayer operate: clickStartInMobile");
                        videoPlayOperateListener.clickStartInMobile();
                    }
                }

                // Ignored unless duration display was enabled through setShowVideoDuration.
                @Override
                public void showDurationLabelView(boolean isShow) {
                    if (showDurationLabel) {
                        durationLabelView.setVisibility(isShow ? VISIBLE : INVISIBLE);
                    }
                }
            });
            videoView.setIAHMediaPlayerListener(new AHVideoPlayerControler.IAHMediaPlayerListener() {
                @Override
                public void onPlayStateChange(MediaInfo videoInfo, int oldPlayState, int newPlayingState, Bundle bundle) {
                    // Every case except IDLE, PLAYBACK_COMPLETED and the default hides the label.
                    // PLAYBACK_COMPLETED is the only case that may show it, and only when
                    // showDurationLabel is set.
                    switch (oldPlayState) {
                        case IVideoPlayStateDef.STATE_PREPARING:
                            LogUtil.d(TAG, "AHMediaplayer state preparing");
                            durationLabelView.setVisibility(View.GONE);
                            if (videoPlayCallback != null) {
                                videoPlayCallback.onPreparingPlay();
                            }
                            break;
                        case IVideoPlayStateDef.STATE_PREPARED:
                            LogUtil.d(TAG, "AHMediaplayer state prepared");
                            durationLabelView.setVisibility(View.GONE);
                            if (videoPlayCallback != null) {
                                videoPlayCallback.onPreparedPlay();
                            }
                            break;
                        case IVideoPlayStateDef.STATE_PLAYING:
                            LogUtil.d(TAG, "AHMediaplayer state playing");
                            durationLabelView.setVisibility(View.GONE);
                            if (videoPlayCallback != null) {
                                videoPlayCallback.onStartPlay();
                            }
                            break;
                        case IVideoPlayStateDef.STATE_PAUSED:
                            LogUtil.d(TAG, "AHMediaplayer state pause");
                            durationLabelView.setVisibility(View.GONE);
                            if (videoPlayCallback != null) {
                                videoPlayCallback.onPausePlay();
                            }
                            break;
                        case IVideoPlayStateDef.STATE_IDLE:
                            LogUtil.d(TAG, "AHMediaplayer state idle");
                            break;
                        case IVideoPlayStateDef.STATE_PLAYBACK_COMPLETED:
                            LogUtil.d(TAG, "AHMediaplayer state complete");
                            if (showDurationLabel) {
                                durationLabelView.setVisibility(VISIBLE);
                            }

                            if (videoPlayCallback != null) {
                                videoPlayCallback.onStopPlay();
                            }
                            break;
                        // Hides the label without calling any VideoPlayCallback method.
                        case IVideoPlayStateDef.STATE_ERROR:
                            LogUtil.d(TAG, "AHMediaplayer state error");
                            durationLabelView.setVisibility(View.GONE);
                            break;
                        default:
                            LogUtil.d(TAG, "No handle video play state:" + oldPlayState);
                            break;
                    }
                }

                @Override
                public void onBufferStateChange(MediaInfo videoInfo, int bufferState) {

                }

                @Override
                public void onProgressChange(MediaInfo videoInfo, int percentage, int currentPosition) {

                }

                @Override
                public void onBufferingUpdate(MediaInfo videoInfo, int percent) {

                }
            });
            // A top player drops the content view's padding and margins, sets the title margins to
            // 20 dp left and right and 12 dp top, and recolours the divider. The title and divider
            // come from the base holder.
            if (mTopPlayer) {
                View content = view.findViewById(R.id.videoplay_parent_content);
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                content.setPadding(0, 0, 0, 0);
                contentParams.setMargins(0, 0, 0, 0);
                content.setLayoutParams(contentParams);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();
                titleParams.setMargins(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20), ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 12), ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20), 0);
                title.setLayoutParams(titleParams);
                vAHCommonDivider.setDividerColor(vAHCommonDivider.getContext().getResources().getColor(R.color.ahlib_color14));
            }
        }

        public CardVideoView getVideoView() {
            return videoView;
        }

        /**
         * Each fetch passes the view to the base holder's showView before returning it.
         */
        public TextView getPlayNum() {
            showView(playNum);
            return playNum;
        }

        public AHLabelView getDurationLabelView() {
            return durationLabelView;
        }

        /**
         * Disabling hides the label at once. Enabling shows it only while the player state is
         * IDLE; in any other state it stays hidden until completion or a showDurationLabelView
         * request.
         */
        private void setShowVideoDuration(boolean show) {
            showDurationLabel = show;
            if (!show) {
                durationLabelView.setVisibility(View.GONE);
            } else {
                if (videoView.mCurrentState == IVideoPlayStateDef.STATE_IDLE) {
                    durationLabelView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Also hides the duration label, so a reused card starts without it until
         * setShowVideoDuration or a state change shows it again.
         */
        @Override
        public void resetAllViewState() {
            super.resetAllViewState();
            durationLabelView.setVisibility(View.GONE);
        }

        private void setPlayCallBack(VideoPlayCallback videoPlayCallback) {
            this.videoPlayCallback = videoPlayCallback;
        }

        private void setVideoPlayOperateListener(VideoOperateListener videoPlayOperateListener) {
            this.videoPlayOperateListener = videoPlayOperateListener;
        }


    }


    /**
     * Its methods are called from the holder's player-state listener; onStopPlay is called from
     * the playback-completed case.
     */
    public interface VideoPlayCallback {

        public void onStartPlay();

        public void onPausePlay();

        public void onStopPlay();

        public void onPreparingPlay();

        public void onPreparedPlay();

    }

    /**
     * Its methods are called from the holder's play-operate listener.
     */
    public interface VideoOperateListener {
        /**
         * 首次点击播放按钮的动作,如果为true表示需要消费这次点击操作,则不做播放
         */
        public boolean isConsumePlayEvent();

        /**
         * Called on the player's first start-button click, just before isConsumePlayEvent is
         * queried.
         */
        public void onFirstClickStartButton();

        /**
         * Forwarded from the player's clickStartInMobile event, and only when a listener is set.
         */
        public void clickStartInMobile();

        public void onOpenLargeScreen();
    }

}
