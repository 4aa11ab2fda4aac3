/*
 * Plays one video URL passed in by invoke, with a play/pause button, a seek bar and control bars
 * that toggle on tap. Starting playback is posted to EventHandler on a background HandlerThread.
 * While the player is not idle, that handler waits on SYNC_Playing until onCompletion or onError
 * notifies; it then sets the path, seeks to any saved position and starts. mPlayerStatus goes IDLE
 * to PREPARING on start, PREPARED in onPrepared, and back to IDLE on completion or error.
 * mUIHandler refreshes position and progress every 200 ms. onPause and onResume save and restore
 * playback.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.miravex.autohome.R;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.view.AHDrawableCenterTextView;
import com.miravex.autohome.common.view.BaseActivity;

/**
 * Plays a video with the Baidu Cyberplayer BVideoView.
 */
public class VideoViewPlayingActivity extends BaseActivity implements BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,
        BVideoView.OnPreparedListener {

    private final String TAG = "VideoViewPlayingActivity";
    private String mVideoSource = null;
    /**
     * Caller code from the "business" extra, -1 if absent. A value of 1 closes the screen when
     * playback ends, and 2 enables the start-play analytics event.
     */
    private int mFrom = -1;
    private ImageView mPlaybtn = null;
    private RelativeLayout mController = null;
    private RelativeLayout mTitleLayout = null;
    private SeekBar mProgress = null;
    private TextView mDuration = null;
    private TextView mCurrPostion = null;
    private TextView mLocalVideoTitle = null;
    private AHDrawableCenterTextView mBackBtn = null;
    /**
     * Position saved in onPause while prepared. EventHandler seeks to it on the next start, then
     * resets it to 0.
     */
    private int mLastPos = 0;

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,

    }

    /**
     * Written and read on both the main thread and the handler thread.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    private BVideoView mVV = null;
    /**
     * Monitor the handler thread waits on when a start is requested while the player is not idle;
     * onCompletion and onError notify it.
     */
    private final Object SYNC_Playing = new Object();

    private PowerManager.WakeLock mWakeLock = null;
    private boolean mIsHwDecode = false;
    /**
     * EVENT_PLAY is sent to mEventHandler, and the two UI_EVENT codes to mUIHandler.
     */
    private final int EVENT_PLAY = 0;
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int UI_EVENT_COMPLETE_CURRPOSITION = 2;
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;
    /**
     * Set in each onResume. The start-play event reports the milliseconds from this moment to when
     * start() is called.
     */
    private long loadTimestamp = 0;
    private String obiID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setPvEnabled(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videoviewplaying);
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held, and
        // ON_AFTER_RELEASE keeps it lit briefly after release. It is acquired in onResume.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

        mVideoSource = getIntent().getStringExtra("playVideoUrl");
        mFrom = getIntent().getIntExtra("business", -1);
        obiID = getIntent().getStringExtra("objID");
        initUI();
        // The thread must be started before getLooper is called. Starts run on this thread, so the
        // wait on SYNC_Playing does not block the UI thread.
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        // Makes the first onResume start playback without a button press.
        isPlayingBeforPause = true;
    }

    private void initUI() {
        mPlaybtn = (ImageView)findViewById(R.id.vv_playbtn);
        mTitleLayout = (RelativeLayout)findViewById(R.id.videoview_hc_top);
        mLocalVideoTitle = (TextView)findViewById(R.id.videoview_nav_title);
        mBackBtn = (AHDrawableCenterTextView)findViewById(R.id.videoview_nav_getback);
        mController = (RelativeLayout)findViewById(R.id.videoview_hc_bottom);
        mProgress = (SeekBar)findViewById(R.id.vv_progress);
        mProgress.setEnabled(false);
        mDuration = (TextView)findViewById(R.id.vv_str_duration);
        mCurrPostion = (TextView)findViewById(R.id.vv_str_currposition);
        if (!TextUtils.isEmpty(mVideoSource) && URLUtil.isHttpUrl(mVideoSource)) {
            mLocalVideoTitle.setVisibility(View.INVISIBLE);
        }
        registerCallbackForControl();
        BVideoView.setAKSK("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        mVV = (BVideoView)findViewById(R.id.video_view);
        mVV.showCacheInfo(true);
        mVV.setDecodeMode(1);
        mVV.setRetainLastFrame(true);
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);
        mVV.setOnPlayingBufferCacheListener(this);
    }

    private void registerCallbackForControl() {

        mPlaybtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A playing video is paused. Otherwise an idle player gets a fresh EVENT_PLAY,
                // with any queued one removed so only one start is pending, and a preparing or
                // prepared player is resumed.
                if (mVV.isPlaying()) {
                    mPlaybtn.setImageResource(R.drawable.video_btn_play);
                    mVV.pause();
                } else {
                    mPlaybtn.setImageResource(R.drawable.video_btn_pause);
                    if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
                        if (mEventHandler.hasMessages(EVENT_PLAY)) {
                            mEventHandler.removeMessages(EVENT_PLAY);
                        }
                        mEventHandler.sendEmptyMessage(EVENT_PLAY);
                    } else {
                        mVV.resume();
                    }
                }
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoViewPlayingActivity.this.finish();
            }
        });

        // While the thumb is dragged the periodic refresh is stopped so it cannot move the thumb.
        // On release the player seeks to the chosen value and the refresh restarts. Progress
        // values come straight from getCurrentPosition, so they are in the player's own units.
        SeekBar.OnSeekBarChangeListener osbc1 = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateTextViewWithTimeFormat(mCurrPostion, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int iseekPos = seekBar.getProgress();
                mVV.seekTo(iseekPos);
                Log.v(TAG, "seek to " + iseekPos);
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
        };

        mProgress.setOnSeekBarChangeListener(osbc1);
    }

    /**
     * Treats the value as seconds and shows hours only when non-zero: 3725 gives 01:02:05, and 125
     * gives 02:05.
     */
    private void updateTextViewWithTimeFormat(TextView view, int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a prepared player has a position worth saving for EventHandler to seek back to.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            mLastPos = mVV.getCurrentPosition();
            mVV.pause();
        }

        // This flag decides whether onResume restarts playback.
        if (mVV.isPlaying()) {
            isPlayingBeforPause = true;
        } else {
            isPlayingBeforPause = false;
        }

    }

    boolean isPlayingBeforPause = false;

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        // The isHeld check keeps repeated resumes from acquiring the lock again.
        if (null != mWakeLock && (!mWakeLock.isHeld())) {
            mWakeLock.acquire();
        }

        mVV.resume();
        if (isPlayingBeforPause) {
            mPlaybtn.setImageResource(R.drawable.video_btn_pause);
            // The restart goes through EVENT_PLAY, so a non-idle player makes the handler thread
            // wait for completion or error first.
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }

        loadTimestamp = System.currentTimeMillis();
    }

    private long mTouchTime;
    private boolean barShow = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A press shorter than 400 ms counts as a tap and toggles both bars; longer presses
            // change nothing. Every touch is consumed.
            if (System.currentTimeMillis() - mTouchTime < 400) {
                updateControlBar(!barShow);
            }
        }
        return true;
    }

    public void updateControlBar(boolean show) {
        if (show) {
            mController.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mController.setVisibility(View.INVISIBLE);
            mTitleLayout.setVisibility(View.INVISIBLE);
        }
        barShow = show;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit() drops any messages still queued on the thread, including a pending EVENT_PLAY.
        mHandlerThread.quit();
    }

    /**
     * Updates the position, duration and progress views.
     */
    Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // This handler is created on the main thread, so it runs there. UPDATE reposts itself
            // every 200 ms until completion, an error or a seek drag removes it.
            case UI_EVENT_UPDATE_CURRPOSITION:
                int currPosition = mVV.getCurrentPosition();
                int duration = mVV.getDuration();
                // Keeps the last positive duration, so a zero or negative reading does not reset
                // the bar's range.
                if (duration > 0) {
                    videoDuration = duration;
                }
                updateTextViewWithTimeFormat(mCurrPostion, currPosition);
                updateTextViewWithTimeFormat(mDuration, videoDuration);
                mProgress.setMax(videoDuration);
                mProgress.setProgress(currPosition);
                mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                break;
            // After playback ends, resets the bar to the start and shows the play icon.
            case UI_EVENT_COMPLETE_CURRPOSITION:
                updateTextViewWithTimeFormat(mDuration, videoDuration);
                mProgress.setMax(videoDuration);
                mProgress.setProgress(0);
                mPlaybtn.setImageResource(R.drawable.video_btn_play);
                break;
            default:
                break;
            }
        }

    };
    /**
     * Last positive duration seen. It is also reported in the start-play event, where it is still
     * 0 if no refresh has run yet.
     */
    private int videoDuration = 0;

    /**
     * Runs on mHandlerThread's looper, so blocking on SYNC_Playing here leaves the UI responsive.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_PLAY:
                /*
                 * 如果已经播放了，等待上一次播放结束
                 */
                if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                    // Blocks until onCompletion or onError notifies. An interrupt only prints the
                    // stack trace, and the start goes ahead anyway.
                    synchronized (SYNC_Playing) {
                        try {
                            SYNC_Playing.wait();
                            Log.v(TAG, "wait player status to idle");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                /*
                 * 设置视频path
                 */
                mVV.setVideoPath(mVideoSource);

                /*
                 * 续播，如果需要如此
                 */
                if (mLastPos > 0) {
                    // Resumes from the position saved in onPause, then clears it so the next start
                    // begins from the beginning.
                    mVV.seekTo(mLastPos);
                    mLastPos = 0;
                }

                mVV.start();
                // PREPARING is set only after start(); onPrepared later moves it to PREPARED.
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                // Only callers passing 2 with an http or https source send the event. It carries
                // the user id, the object id ("0" when none), the load time since onResume and the
                // known duration.
                if (mFrom == 2) {
                    if (!TextUtils.isEmpty(mVideoSource)
                            && (URLUtil.isHttpUrl(mVideoSource) || URLUtil.isHttpsUrl(mVideoSource))) {
                        UmsAnalytics.postEventWithParams("club_topic_page_video_topic_start_play",
                                generatePVEventForVideoPlay(String.valueOf(UmsAnalytics.getUserId()), TextUtils
                                        .isEmpty(obiID) ? "0" : obiID,
                                        String.valueOf(System.currentTimeMillis() - loadTimestamp), String
                                                .valueOf(videoDuration)));
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public boolean onInfo(int what, int extra) {
        switch (what) {
        case BVideoView.MEDIA_INFO_BUFFERING_START:
            break;
        case BVideoView.MEDIA_INFO_BUFFERING_END:
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        LogUtil.d(TAG, "onPlayingBufferCache......percent:" + percent);
        // The cache overlay is hidden at 0 percent and shown for any other value.
        if (percent == 0) {
            mVV.showCacheInfo(false);
        } else
            mVV.showCacheInfo(true);
    }

    @Override
    public boolean onError(int what, int extra) {
        // Listed codes finish the screen. Every code then wakes a waiting start, resets the status
        // to idle and stops the position refresh.
        switch (what) {
        case 1:
            Toast.makeText(this, "视频未知错误", Toast.LENGTH_LONG);
            finish();
            break;
        case 301:
            Toast.makeText(this, "没有视频错误", Toast.LENGTH_LONG);
            finish();
            break;
        case 302:
            Toast.makeText(this, "无效视频未知错误", Toast.LENGTH_LONG);
            finish();
            break;
        case 303:
            Toast.makeText(this, "不支持视频编码错误", Toast.LENGTH_LONG);
            finish();
            break;
        case 304:
            Toast.makeText(this, "视频显示错误", Toast.LENGTH_LONG);
            finish();
            break;
        case 305:
            Toast.makeText(this, "视频EIO错误", Toast.LENGTH_LONG);
            finish();
            break;
        default:
            break;
        }
        Log.v(TAG, "onError");
        Log.v(TAG, "onError:what:" + what + " extra:" + extra);
        synchronized (SYNC_Playing) {
            // Wakes the handler thread if a start is waiting, so the new video can be set up.
            SYNC_Playing.notify();
        }
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        return true;
    }

    @Override
    public void onCompletion() {
        Log.v(TAG, "onCompletion");
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
        // With mFrom 1 the screen closes when playback ends. Otherwise the bar is reset through
        // UI_EVENT_COMPLETE_CURRPOSITION and the periodic refresh stops.
        if (mFrom == 1) {
            mUIHandler.removeMessages(EVENT_PLAY);
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            VideoViewPlayingActivity.this.finish();
        } else {
            mUIHandler.sendEmptyMessage(UI_EVENT_COMPLETE_CURRPOSITION);
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }
    }

    @Override
    public void onPrepared() {
        Log.v(TAG, "onPrepared");

        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;

        // Starts the 200 ms position refresh loop.
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = this.getResources().getConfiguration().orientation;
        }
        
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSkinChangedActivity() {

    }

    public static void invoke(Context context, String uri, int from) {
        // Sets no "objID" extra, so the start-play event reports "0" as the object id.
        Intent intent = new Intent();
        intent.setClass(context, VideoViewPlayingActivity.class);
        intent.putExtra("playVideoUrl", uri);
        intent.putExtra("business", from);
        context.startActivity(intent);
    }

    public static void invoke(Context context, String uri, String objID, int from) {
        Intent intent = new Intent();
        intent.setClass(context, VideoViewPlayingActivity.class);
        intent.putExtra("playVideoUrl", uri);
        intent.putExtra("objID", objID);
        intent.putExtra("business", from);
        context.startActivity(intent);
    }

    private UmsParams generatePVEventForVideoPlay(String userId, String objectid, String loadDuration, String videoDuration) {
        // Builds the start-play event parameters, each value converted to a string.
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        params.put("objectid", String.valueOf(objectid), 2);
        params.put("loadDuration", String.valueOf(loadDuration), 3);
        params.put("videoDuration", String.valueOf(videoDuration), 5);
        return params;
    }

}
