/*
 * Bottom control bar that inflates the TV layout but otherwise behaves like the common bar. It
 * exposes its controls to the owning AHCommVideoView and drives the video-point row through a
 * VideoPointHolder and VideoPointGroupLayout. Visibility and size changes pass through
 * notifyVideoPointVisible, which reports only transitions to an outside listener. Touches on the
 * row hold off the auto-hide timer, and taps on a point seek before being forwarded. The one extra
 * behaviour is a focus-change log on the seek bar, and the video view must be set before the touch
 * and visibility paths run.
 */
package com.calbedor.common.player.widget.commvideo.bottombar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.widget.AHVideoPlaySeekBar;
import com.calbedor.common.player.widget.commvideo.videopoint.OnVideoPointItemClickListener;
import com.calbedor.common.player.widget.commvideo.videopoint.OnVideoPointVisibleListener;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointEntity;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointGroupLayout;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointHolder;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;

import java.util.List;

public class TVPlayerBottomBar extends FrameLayout implements ICommVideoBottomBar {
    private final static String TAG = "TVPlayerBottomBar";
    private Context mContext;
    private ImageView bottomStartButton;
    private TextView totalTimeTextView;
    private TextView currentTimeTextView;
    private VideoPointHolder mVideoPointHolder;
    private VideoPointGroupLayout videoPointGroup;
    private AHVideoPlaySeekBar progressBar;
    private AHCommVideoView ahCommVideoView;
    private ImageView fullscreenButton;
    private ImageView mDanmakuSwitchIv;
    OnVideoPointItemClickListener mVideoPointItemClickListener;
    OnVideoPointVisibleListener mVideoPointVisibleListener;
    /**
     * Cache of the last visibility seen by notifyVideoPointVisible; mHandler resets it to false
     * while points are shown.
     */
    private boolean isVideoPointVisible;
    /**
     * Cache of the holder's size mode from the last notifyVideoPointVisible that saw a change.
     */
    private boolean isLargeSize; // 是否是大尺寸

    public TVPlayerBottomBar(@NonNull Context context) {
        this(context, null);
    }

    public TVPlayerBottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVPlayerBottomBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are inflated into this bar before initView, which finds them by id.
        inflate(getContext(), R.layout.ahlib_tv_videoplayer_bottom_bar, this);
        this.mContext = context;
        initView();
    }

    protected void initView() {
        bottomStartButton = (ImageView) findViewById(R.id.bottom_start);
        totalTimeTextView = (TextView) findViewById(R.id.total);
        currentTimeTextView = (TextView) findViewById(R.id.current);
        progressBar = (AHVideoPlaySeekBar) findViewById(R.id.progress);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mDanmakuSwitchIv = (ImageView) findViewById(R.id.danmaku_switch);
        // 视频打点组件
        ViewGroup videoPointRoot = (ViewGroup) findViewById(R.id.video_point_root);
        // The listener fields passed here are initialized before the constructor body runs, so
        // neither is null.
        mVideoPointHolder = new VideoPointHolder(getContext(), videoPointRoot, mVideoPointOnTouchListener);
        mVideoPointHolder.setItemClickListener(mRecyclerItemClickListener);
        videoPointGroup = (VideoPointGroupLayout) findViewById(R.id.video_point_group);
        mVideoPointHolder.setVpGroupLayout(videoPointGroup);
        
        // Focus on the seek bar is only logged; no state changes.
        progressBar.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i(TAG, "onFocusChange hasFocus = " + hasFocus);
            }
        });
    }

    @Override
    public void setVideoPointItemClickListener(OnVideoPointItemClickListener<VideoPointEntity> listener) {
        mVideoPointItemClickListener = listener;
    }

    @Override
    public void setVideoPointVisibleListener(OnVideoPointVisibleListener listener) {
        mVideoPointVisibleListener = listener;
    }

    /**
     * Acts only when a visibility listener is set. Visible means the bottom container and the
     * holder are both shown, and both it and the holder's size mode are compared with the cached
     * pair. On a difference it stores the pair, passes the size to the video view and, if the
     * holder is shown, calls the listener. Example: cached (true, false) and the holder turns
     * large while shown gives (true, true), so the listener fires with large true.
     */
    @Override
    public void notifyVideoPointVisible() {
        LogUtils.d("vpdebug", "01-mVideoPointVisibleListener " + (null == mVideoPointVisibleListener ? " is null" : " not null"));
        if (null != mVideoPointVisibleListener) {
            boolean curVideoPointVisible = ahCommVideoView.getBottomContainerIsVisible()
                    && mVideoPointHolder.isVisibility();
            LogUtils.d("vpdebug", "02-mVideoPointVisibleListener getBottomContainerIsVisible() = " + ahCommVideoView.getBottomContainerIsVisible());
            LogUtils.d("vpdebug", "03-mVideoPointVisibleListener mVideoPointHolder.isVisibility() = " + mVideoPointHolder.isVisibility());
            LogUtils.d("vpdebug", "04-mVideoPointVisibleListener visible = " + curVideoPointVisible);
            LogUtils.d("vpdebug", "05-mVideoPointVisibleListener isVideoPointVisible = " + isVideoPointVisible);
            boolean curLargeSize = mVideoPointHolder.isLargeSize();
            LogUtils.d("vpdebug", "06-mVideoPointVisibleListener largeSize = " + curLargeSize);
            LogUtils.d("vpdebug", "07-mVideoPointVisibleListener isLargeSize = " + isLargeSize);
            if (isVideoPointVisible != curVideoPointVisible || isLargeSize != curLargeSize) {
                LogUtils.d("vpdebug", "08-mVideoPointVisibleListener isVideoPointVisible != visible || isLargeSize != largeSize = " + (isVideoPointVisible != curVideoPointVisible || isLargeSize != curLargeSize));
                isVideoPointVisible = curVideoPointVisible;
                isLargeSize = curLargeSize;
                // Pushed on every detected change, whether or not the listener is called.
                ahCommVideoView.setLargeSize(isLargeSize);
                // A hidden holder updates the cache silently, so hiding never triggers the
                // callback.
                if (mVideoPointHolder.isVisibility()) { // 显现的时候才去做操作
                    mVideoPointVisibleListener.onVideoPointVisible(
                            curVideoPointVisible, isLargeSize, ahCommVideoView.getCurrentVideoInfo());
                }
            }
        }
    }

    /**
     * 是否是大尺寸
     *
     * @param largeSize
     */
    @Override
    public void setLargeSize(boolean largeSize) {
        // Takes effect on the holder at once; the cache and the video view follow on the next
        // notifyVideoPointVisible.
        mVideoPointHolder.setLargeSize(largeSize);
    }

    /**
     * 设置视频打点数据
     *
     * @param videoPoints
     */
    @Override
    public void setVideoPointData(List<VideoPointEntity> videoPoints) {
        // Group and holder receive the same list, so they show the same points.
        videoPointGroup.setData(videoPoints);
        mVideoPointHolder.setData(videoPoints);
    }

    /**
     * 显示视频打点数据
     *
     * @param isLoad
     */
    @Override
    public void showVideoPointView(boolean isLoad) {
        // Both widgets are switched before the notify call, so the listener sees the new
        // visibility.
        if (isLoad) {
            videoPointGroup.setVisibility(View.VISIBLE);
            mVideoPointHolder.setVisibility(View.VISIBLE);
        } else {
            videoPointGroup.setVisibility(View.GONE);
            mVideoPointHolder.setVisibility(View.GONE);
        }
        notifyVideoPointVisible();
    }

    @Override
    public void setVideoPoint(int position, boolean isHiddenAnimStart) {
        // Updates are skipped while the row is hidden.
        if (mVideoPointHolder.isVisibility()) { // 显现的时候才去做操作
            mVideoPointHolder.setCurrentPlayTime(position, isHiddenAnimStart);
        }
    }

    /**
     * item底部栏控制器点击事件的监听
     */
    OnVideoPointItemClickListener mRecyclerItemClickListener = new OnVideoPointItemClickListener<VideoPointEntity>() {

        // A null item is ignored and returns false. Without a video view, or before the UI reaches
        // UI_STATE_COMPLETESHOW, it returns true and does not seek; otherwise it seeks to the
        // point's time and returns false.
        @Override
        public boolean onVideoPointItemClick(VideoPointEntity item, int position, View view) {
            if (item != null) {
                if (ahCommVideoView == null || ahCommVideoView.getCurrentUIState() != AHCommVideoView.UI_STATE_COMPLETESHOW) { // 目前只处理已开始播放的情况
                    return true;
                }
                ahCommVideoView.onStopDragProgress(item.getTimePointMills());

                if (mVideoPointItemClickListener != null) {
                    // Attaching the current video info lets the outer listener read it from the
                    // item.
                    item.videoInfo = ahCommVideoView.getCurrentVideoInfo();
                    mVideoPointItemClickListener.onVideoPointItemClick(item, position, view);
                }
            }
            return false;
        }
    };

    /**
     * Down cancels the dismiss timer and up or cancel starts it again, so the controls stay up
     * while the row is touched.
     */
    OnTouchListener mVideoPointOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 触摸的时候取消倒计时
                    ahCommVideoView.cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 触摸完成的时候开始倒计时
                    ahCommVideoView.startDismissControlViewTimer();
                    break;

                default:
                    break;

            }
            // Not consuming the event leaves scrolling and clicks on the row to the views
            // themselves.
            return false;
        }
    };

    @Override
    public void setVideoTotalMills(int totalDurationMills) {
        videoPointGroup.setVideoTotalMills(totalDurationMills);
    }

    /**
     * Message code used only between onBottomOutAnimStart and mHandler.
     */
    private final int BOTTOM_HIDE_ANIM_END = 4;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BOTTOM_HIDE_ANIM_END:
                    // Resets the cache so the next notify that finds the row visible reports it
                    // again.
                    if (mVideoPointHolder.isVisibility()) {
                        isVideoPointVisible = false;
                    }
                    break;
            }
        }
    };

    @Override
    public void onBottomOutAnimStart() {
        // Queued rather than applied at once; the reset happens after the current call returns.
        mHandler.sendEmptyMessage(BOTTOM_HIDE_ANIM_END);
    }

    @Override
    public ImageView getBottomStartButton() {
        return bottomStartButton;
    }

    @Override
    public AHVideoPlaySeekBar getProgressBar() {
        return progressBar;
    }

    @Override
    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    @Override
    public TextView getCurrentTimeTextView() {
        return currentTimeTextView;
    }

    @Override
    public TextView getTotalTimeTextView() {
        return totalTimeTextView;
    }

    @Override
    public void setAHCommVideoView(AHCommVideoView ahCommVideoView) {
        this.ahCommVideoView = ahCommVideoView;
    }

    @Override
    public boolean videoPointVisibility() {
        return mVideoPointHolder.isVisibility();
    }

    @Override
    public int getVideoPointHeight() {
        // Height from the last layout; 0 if the group has not been laid out yet.
        return videoPointGroup.getHeight();
    }

    @Override
    public ImageView getDanmakuSwitchView() {
        return mDanmakuSwitchIv;
    }

    public VideoPointHolder getVideoPointHolder() {
        return mVideoPointHolder;
    }

    public VideoPointGroupLayout getVideoPointGroup() {
        return videoPointGroup;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
