/*
 * Full-screen player activity that plays the video named by the "playVideoUrl" intent extra,
 * either streamed from an http/https address or read from a local file path. onCreate binds the
 * views, pauses any music already playing by broadcasting a media-button key, and calls playVideo
 * to register the prepare, completion and touch listeners. After the first prepare, a one-second
 * handler loop calls updateUI to move the time label and seek bar, and hideRunnable toggles the
 * top and bottom bars five seconds after they appear. currentState and mCurrentTime are saved on
 * pause, so a later prepare callback can restore the position and the play or pause state. The
 * video view's isPlaying callbacks show or hide the loading spinner.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.ui.view.DensityUtil;
import com.miravex.autohome.business.club.ui.view.FullScreenVideoView;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Handles its own clicks (play button and back button) and the video view's playing-state
 * callbacks.
 */
public class LocalVideoPreViewActivity extends BaseActivity implements View.OnClickListener, FullScreenVideoView.OnVideoViewPlayingListener {

    private FullScreenVideoView mVideo;
    private TextView mPlayTime, mDurationTime;
    private ImageView mPlay;
    private SeekBar mSeekBar;
    private View mTopView, mBottomView;
    private AHDrawableLeftCenterTextView mBackBtn;
    private ProgressBar mPb;
    private TextView mTitle;

    private AudioManager mAm;

    /**
     * Screen size in pixels, read in onCreate and reassigned on rotation.
     */
    private float width, height;

    private String videoUrl = null;
    // 1: playing, 2: paused, 3: finished
    private int currentState = -1;

    /**
     * Self-rescheduling one-second tick: each run refreshes the position display and posts itself
     * again, so it runs until stopTimer or removeMsgAndStopTime removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateUI();
            mHandler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Has no handleMessage; it only schedules runnable and hideRunnable on the thread that created
     * the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

    };
    /**
     * Guards the one-time setup in onPrepared (start, duration label, seek-bar max, timer), so
     * later prepare callbacks skip it.
     */
    private boolean isFirstPlay = false;
    /**
     * Set on completion and cleared by the play button; isPlaying reads it to keep the spinner
     * hidden after the video ends.
     */
    private boolean isCompletePlay = false;

    private int startX, startY;
    /**
     * Last known position in milliseconds, written by updateUI, user seeks and onPause; onPrepared
     * seeks back to it.
     */
    private int mCurrentTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("LocalVideoPreViewActivity", "onCreate....");
        //页面埋点统计
        setPvEnabled(false);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2130903640);
        mVideo = (FullScreenVideoView) findViewById(R.id.act_video_videoView);
        mVideo.setPlayingListener(this);
        mPlayTime = (TextView) findViewById(R.id.act_video_play_time);
        mDurationTime = (TextView) findViewById(R.id.act_video_durationTime);
        mPlay = (ImageView) findViewById(R.id.act_video_play);
        mSeekBar = (SeekBar) findViewById(R.id.act_video_progress_seekbar);
        mTopView = findViewById(R.id.title_bar);
        mBottomView = findViewById(R.id.layout_video_bottom);
        mBackBtn = (AHDrawableLeftCenterTextView) findViewById(R.id.publicreusecontrol_head_left_gobackbtn);
        mPb = (ProgressBar) findViewById(R.id.act_video_play_progressBar);
        mTitle = (TextView) findViewById(R.id.publicreusecontrol_head_title);
        width = DensityUtil.getWidthInPx(this);
        height = DensityUtil.getHeightInPx(this);

        mBackBtn.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // May be an http/https URL or a file path; playVideo decides which.
        videoUrl = getIntent().getStringExtra("playVideoUrl");
        mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // If other audio is playing, send a pause key press so that audio stops before this video
        // starts.
        if (mAudioManager.isMusicActive()) {
            sendMediaButton(this, KeyEvent.KEYCODE_MEDIA_PAUSE);
        }
        playVideo();
    }

    //当屏幕发生旋转时调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the two DensityUtil values are assigned the opposite way round from
        // portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = DensityUtil.getWidthInPx(this);
            width = DensityUtil.getHeightInPx(this);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = DensityUtil.getWidthInPx(this);
            height = DensityUtil.getHeightInPx(this);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        LogUtil.d("LocalVideoPreViewActivity", "onResume....currentState:" + currentState);
        super.onResume();
        LogUtil.d("LocalVideoPreViewActivity", "mVideo.getCurrentPosition():" + mVideo.getCurrentPosition() + " mVideo.getDuration():" + mVideo.getDuration());
    }

    @Override
    protected void onPause() {
        LogUtil.d("LocalVideoPreViewActivity", "onPause....");
        super.onPause();
        // Pausing and saving the position lets onPrepared, if the view is prepared again, seek
        // back to where playback stopped.
        mVideo.pause();
        mCurrentTime = mVideo.getCurrentPosition();
        LogUtil.d("LocalVideoPreViewActivity", "mVideo.getCurrentPosition():" + mVideo.getCurrentPosition() + " mVideo.getDuration():" + mVideo.getDuration());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending tick and hide callbacks before the handler reference is dropped.
        removeMsgAndStopTime();
        mHandler = null;

    }

    private void startTimer() {
        // The first tick fires one second after playback starts.
        mHandler.postDelayed(runnable, 1000);
    }

    private void stopTimer() {
        mHandler.removeCallbacks(runnable);

    }

    private void removeMsgAndStopTime() {
        stopTimer();
        // A null token removes every pending callback and message on this handler, including
        // hideRunnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void playVideo() {
        LogUtil.d("LocalVideoPreViewActivity", "videoUrl:" + videoUrl);
        // http/https addresses go through setVideoURI and the title is hidden. Anything else is
        // treated as a local path, and a missing file returns before any listener is set, so
        // nothing plays and no timer starts.
        if (!TextUtils.isEmpty(videoUrl)
                && (URLUtil.isHttpUrl(videoUrl) || URLUtil.isHttpsUrl(videoUrl))) {
            isHttpUrl = true;
            mVideo.setVideoURI(Uri.parse(videoUrl));
            mTitle.setVisibility(View.GONE);
        } else {
            File file = new File(videoUrl);
            if (!file.exists()) {
                return;
            }
            mVideo.setVideoPath(file.getAbsolutePath());
        }
        mVideo.requestFocus();
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.d("LocalVideoPreViewActivity", "onPrepared is called......" + mp.getVideoWidth() + " height:" + mp.getVideoHeight());
                // Passes the video's own size to the view; a zero width or height forces a new
                // layout.
                mVideo.setVideoWidth(mp.getVideoWidth());
                mVideo.setVideoHeight(mp.getVideoHeight());
                if (mp.getVideoWidth() == 0 || mp.getVideoHeight() == 0) {
                    mVideo.requestLayout();
                }
                if (mVideo != null && mPlay != null) {
                    // Restores the state saved before this prepare. On the very first prepare
                    // currentState is still -1, so no case matches. Playing starts and then seeks,
                    // paused seeks and then pauses, and finished only pauses at the saved
                    // position.
                    switch (currentState) {
                        case 1:
                            LogUtil.d("LocalVideoPreViewActivity", "STATE_VIDEO_PLAY in onResume....mCurrentTime:" + mCurrentTime);
                            mVideo.start();
                            mVideo.seekTo(mCurrentTime);
                            mPlay.setImageResource(2130838555);
                            break;
                        case 2:
                            LogUtil.d("LocalVideoPreViewActivity", "STATE_VIDEO_PAUSE in onResume....mCurrentTime:" + mCurrentTime);
                            mVideo.seekTo(mCurrentTime);
                            mVideo.pause();
                            mPlay.setImageResource(2130838554);
                            break;
                        case 3:
                            LogUtil.d("LocalVideoPreViewActivity", "STATE_VIDEO_FINISH in onResume....");
                            mVideo.pause();
                            mVideo.seekTo(mCurrentTime);
                            mPlay.setImageResource(2130838554);
                            break;
                    }
                }
                // Runs only on the first prepare. The seek-bar max is set to the duration in
                // milliseconds, so progress values are positions in ms. For example, a 90,500 ms
                // video shows "01:30" and gets a max of 90500.
                if (!isFirstPlay) {
                    isFirstPlay = true;
                    isCompletePlay = false;
                    mVideo.start();
                    currentState = 1;
                    // Any earlier hide is cancelled, so the bars hide five seconds after playback
                    // begins.
                    mHandler.removeCallbacks(hideRunnable);
                    mHandler.postDelayed(hideRunnable, 5000);
                    mDurationTime
                            .setText(formatTime(mVideo.getDuration()));
                    mSeekBar.setMax(mVideo.getDuration());
                    startTimer();
                }
            }
        });

        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marks the video finished, shows the play icon and rewinds both the display and
                // the video to 0. The next play click therefore starts from the beginning.
                currentState = 3;
                mPlay.setImageResource(2130838554);
                mPlayTime.setText("00:00");
                mSeekBar.setProgress(0);
                mVideo.seekTo(0);
                isCompletePlay = true;
            }
        });
        mVideo.setOnTouchListener(mTouchListener);
    }

    /**
     * Each tick reads the position and updates the label and seek bar only when the position is
     * above 0. Otherwise both are reset to zero.
     */
    private void updateUI() {
        LogUtil.d("LocalVideoPreViewActivity", "mVideo.getCurrentPosition():" + mVideo.getCurrentPosition() + " mVideo.getDuration():" + mVideo.getDuration());
        if (mVideo.getCurrentPosition() > 0) {
            mCurrentTime = mVideo.getCurrentPosition();
            mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
            int progress = mVideo.getCurrentPosition();
            mSeekBar.setProgress(progress);
            // Within the last 100 ms of the duration, the display is already shown as reset to
            // 00:00.
            if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                mPlayTime.setText("00:00");
                mSeekBar.setProgress(0);
            }
            LogUtil.d("LocalVideoPreViewActivity", "mVideo.getBufferPercentage():" + mVideo.getBufferPercentage() + " mVideo.getCurrentPosition():" + mVideo.getCurrentPosition());
            // the seek bar max is the duration in ms, the buffer value is a percentage
            mSeekBar.setSecondaryProgress((int) ((long) mVideo.getBufferPercentage() * mSeekBar.getMax() / 100));
        } else {
            mPlayTime.setText("00:00");
            mSeekBar.setProgress(0);
        }

    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(time);
        String hms = formatter.format(date);
        return hms;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_video_play:
                // Toggles by the video's actual playing state rather than currentState. Both
                // branches clear isCompletePlay so the spinner logic treats the video as active
                // again.
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    currentState = 2;
                    isCompletePlay = false;
                    mPlay.setImageResource(2130838554);
                } else {
                    mVideo.start();
                    currentState = 1;
                    isCompletePlay = false;
                    mPlay.setImageResource(2130838555);
                }
                break;
            case R.id.publicreusecontrol_head_left_gobackbtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Dragging cancels the auto-hide and releasing schedules it again. Only user changes seek the
     * video, so updateUI's own setProgress calls, where fromUser is false, cause no seek loop.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, 5000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mVideo.seekTo(progress);
                mCurrentTime = mVideo.getCurrentPosition();
                mPlayTime.setText(formatTime(mCurrentTime));
            }
        }
    };

    private boolean isHttpUrl = false;

    /**
     * Visible bars get their pending hide cancelled and play exit animations. They are set GONE
     * only at animation end, because a view animation does not change visibility. Hidden bars are
     * made VISIBLE first so the entry animation can be seen, and a new five-second hide is
     * scheduled. clearAnimation stops any animation still running on the view.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            mHandler.removeCallbacks(hideRunnable);
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, 2130968609);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(animation);

            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(this, 2130968608);
            animation1.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation1);

        } else {
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, 2130968607);
            mTopView.startAnimation(animation);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(this, 2130968606);
            mBottomView.startAnimation(animation1);

            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * Calls the toggle, so it hides the bars only if they are visible when it fires.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            showOrHide();
        }
    };
    private boolean isClick = true;
    /**
     * A finger lift toggles the bars. Returning true for every event, including ACTION_DOWN, is
     * what makes the view receive the matching ACTION_UP.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float tempX = event.getX();
            float tempY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) tempX;
                    startY = (int) tempY;
                    break;
                case MotionEvent.ACTION_UP:
                    startX = 0;
                    if (isClick) {
                        showOrHide();
                    }
                    isClick = true;
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Empty listener, so the anonymous subclasses in showOrHide override only onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    @Override
    public void onSkinChangedActivity() {

    }

    @Override
    public void isPlaying(boolean isPlay) {
        LogUtil.d("", "getwaaaaaa");
        if (isPlay) {
            if (mPb != null) {
                mPb.setVisibility(View.GONE);
            }
        } else {
            if (mPb != null) {
                if (isCompletePlay || currentState == 2) {
                    mPb.setVisibility(View.GONE);
                } else {
                    mPb.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sends a full key press, a down event and then an up event, each as an ordered
     * ACTION_MEDIA_BUTTON broadcast, the same pair a hardware media key produces.
     */
    private void sendMediaButton(Context context, int keyCode) {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
        i.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);

        context.sendOrderedBroadcast(i, null);

        keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        i = new Intent(Intent.ACTION_MEDIA_BUTTON);
        i.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);

        context.sendOrderedBroadcast(i, null);
    }
}
