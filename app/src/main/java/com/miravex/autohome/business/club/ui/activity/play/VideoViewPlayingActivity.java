/*
 * Full-screen video player: it reads the URL, business code, optional start position and object id
 * from the launching Intent, builds a player through AutoHomeVideoViewBuilder and registers itself
 * as that player's prepared, completion, buffering, error and info listener. Progress flows from a
 * one-second PlayerTimer into mHandler, which redraws the seek bar and time label only while
 * mIsPrepared holds. mIsPause (pause chosen by the user) and mCurrPlayTime (saved position) are
 * shared by the click, lifecycle and seek paths, so a pause caused by leaving the screen resumes
 * by itself while a user pause does not. On completion or exit the player is stopped and set to
 * null, and the play button then builds a fresh one.
 */
package com.miravex.autohome.business.club.ui.activity.play;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.RadioPlayService;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.PlayUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.letv.component.player.AutoHomePlayerControl;
import com.letv.component.player.AutoHomeVideoViewBuilder;

import java.util.Timer;

/**
 * 全屏播放
 */
public class VideoViewPlayingActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * Log tag shared by every LogUtil call in this class.
     */
    private final String TAG = "VideoViewPlayingActivity";

    //缩略图地址
    public String mThumbnailUrl = "";

    private String mVideoSource = null;

    //进度条最大1000
    private final long PLAY_SEEKBAR_MAX = 1000;

    //播放来源
    private int mFrom = -1;

    //进度刷新计时器
    protected PlayerTimer mPlayerTimer;

    /**
     * Start position in milliseconds from the "lastposition" extra; onPrepared seeks to it once
     * and then sets it to 0.
     */
    private int mLastPos = 0;

    //视频时长
    private int mVideoDuration = 0;

    private int DEFAULT_POSITION = 0;

    //缓冲百分比
    private int mBufferPercent = 0;

    /**
     * Whether the controller and title bars are visible; a short tap flips it.
     */
    private boolean barShow=true;

    /**
     * Set only in onPrepared and cleared by setVideoUri and resetValue; guards every call that
     * needs a prepared player.
     */
    private boolean mIsPrepared = false;

    /**
     * True only after the user pauses with the play button; a lifecycle pause leaves it false, so
     * onResume restarts playback.
     */
    private boolean mIsPause = false;

    private ImageView mPlaybtn=null;

    private ImageView mThumbnail = null;

    private RelativeLayout mController=null;

    private RelativeLayout mTitleLayout=null;

    private RelativeLayout mViewHolder = null;

    private SeekBar mProgress=null;

    private TextView mDuration=null;

    private TextView mCurrPostion=null;
    //本地视频标题
    private TextView mLocalVideoTitle = null;

    private AHDrawableLeftCenterTextView mBackBtn = null;

    private final Object SYNC_Playing = new Object();

    private PowerManager.WakeLock mWakeLock = null;

    private View mPlayerView = null;

    private String obiID;

    private boolean mIsHwDecode = false;

    /**
     * Position saved by playerPause, used by onResume to seek back before restarting.
     */
    private int mCurrPlayTime = 0;

    private final int EVENT_PLAY = 0;

    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;

    private final int UI_EVENT_COMPLETE_CURRPOSITION = 2;

    private ProgressBar mProgressBar;

    private long loadTimestamp = 0L;  // 视频加载起始时间戳

    private Window mWindow = null;// 获取当前window

    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a longer press.
     */
    private long mTouchTime;

    private AutoHomeVideoViewBuilder mVideoViewBuilder;
    private AutoHomePlayerControl mPlayControl;
    /** 更新播放进度。 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // EVENT_PLAY is the code passed to PlayerTimer and the only message handled here;
            // ticks that arrive after a reset are ignored through mIsPrepared.
            switch (msg.what) {
                case EVENT_PLAY: {
                    if(mIsPrepared) {
                        refreshPlaySeekBar();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //国双pv事件不用父类
        setPvEnabled(false);
        // Both flags are set before super.onCreate, so anything reading them during the base
        // class's onCreate sees these values.
        defaultAnimationEnable = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carbase_activity_club_detail_player);
        //将内容区背景设为黑色
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
        mWindow = getWindow();
        // Keeps the screen on for as long as this window is shown.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); //表示该窗口将扩展到整个屏幕区域
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  //允许窗口扩展到屏幕之外
        // mFrom must be read before initUI, because initProgressSeekBar decides from it whether
        // seeking is allowed.
        mFrom = getIntent().getIntExtra("business", -1);
        initUI();
        mVideoViewBuilder = AutoHomeVideoViewBuilder.getInstants();
        // Both invoke helpers leave this extra out, so for them it falls back to DEFAULT_POSITION
        // and no seek happens after prepare.
        mLastPos = getIntent().getIntExtra("lastposition",DEFAULT_POSITION);
        LogUtil.e(TAG,"!!!!!!!获取到的传过来的播放时常!!!!!!"+mLastPos);
        mVideoSource = getIntent().getStringExtra("playVideoUrl");
        obiID = getIntent().getStringExtra("objID");
        mThumbnailUrl = getIntent().getStringExtra("Thumbnail ");
        if(!TextUtils.isEmpty(mVideoSource) && URLUtil.isHttpUrl(mVideoSource)){
            mLocalVideoTitle.setVisibility(View.INVISIBLE);
        }
        // Runs after initUI because it uses mThumbnail, mProgressBar, mPlaybtn and mViewHolder.
        executePlayLogic(mVideoSource);
    }

    /**
     * Finds every view from the layout, sets up the seek bar and attaches the click and seek
     * listeners.
     */
    private void initUI(){
        mThumbnail = (ImageView)findViewById(R.id.iv_video_thumbnail);
        mProgressBar = (ProgressBar) findViewById(R.id.video_loading);
        mPlaybtn=(ImageView)findViewById(R.id.play_btn);
        mTitleLayout=(RelativeLayout)findViewById(R.id.title_layout);
        mViewHolder = (RelativeLayout)findViewById(R.id.view);
        mLocalVideoTitle = (TextView)findViewById(R.id.local_video_title);
        mBackBtn = (AHDrawableLeftCenterTextView)findViewById(R.id.bar_back);
        mController=(RelativeLayout)findViewById(R.id.controller);
        mProgress = (SeekBar)findViewById(R.id.pb_play);
        initProgressSeekBar();
        mDuration=(TextView)findViewById(R.id.total_time);
        mCurrPostion=(TextView)findViewById(R.id.current_time);
        setListener();
    }

    /**
     * Puts the seek bar back to an empty 0..1000 state; also called on completion, so a finished
     * video shows an empty bar.
     */
    private void initProgressSeekBar(){
        mProgress.setMax((int)PLAY_SEEKBAR_MAX);
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(0);
        if (mFrom == 3) {
            mProgress.setEnabled(false);
        } else {
            mProgress.setEnabled(true);
        }
    }

    /**
     * Shows the loading spinner, keeps the play button disabled until onPrepared, replaces any
     * earlier player view with a new one and starts loading videoSrc.
     */
    private void executePlayLogic(String videoSrc){
        setViewVisibile(mThumbnail,false);
        setViewVisibile(mProgressBar,true);
        mPlaybtn.setEnabled(false);
        //停止播放电台，释放硬件资源
        stopRadio();

        // A source ending in ".mp4" sets the system-decoder flag before the player type is read
        // back for build.
        PlayDecodeManager.setmNeedSysDecoder(videoSrc.endsWith(".mp4"));
        // Removing the old view keeps at most one player view in the holder when the play button
        // rebuilds the player after completion.
        if(mPlayerView != null){
            mViewHolder.removeView(mPlayerView);
        }
        mPlayControl = mVideoViewBuilder.build(this, PlayDecodeManager.getCurrPlayerType());
        LogUtil.e(TAG,"!!!!!!!当前使用的播放器!!!!!!!" + PlayDecodeManager.getCurrPlayerType());
        mPlayerView = mPlayControl.getView();
        mViewHolder.addView(mPlayerView);
        mPlayerView.setBackgroundColor(Color.BLACK);
        // Listeners are attached before setVideoUri, so the prepared callback for the new path
        // reaches this activity.
        setPlayerStateListener();
        setVideoUri(videoSrc);
    }

    /**
     * A null view is ignored; hiding uses GONE, unlike updateControlBar, which uses INVISIBLE and
     * keeps the bars' space.
     */
    private void setViewVisibile(View view,boolean showOrHide) {
        if (view != null) {
            if (showOrHide == true) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty or null URLs are skipped; otherwise mIsPrepared is cleared first so onPrepared for
     * this path is accepted once.
     */
    private void setVideoUri(String url) {
        if (!TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "!!!!!!!!当前播放的视频地址!!!!!!!" + url);
            mIsPrepared = false;
            mPlayControl.setVideoPath(url);
        }
    }

    /**
     * Hides the thumbnail when the video URL or mThumbnailUrl is empty; the video URL's scheme
     * decides how mThumbnailUrl is loaded.
     */
    private void setVideoThumbnailByUrl(String url){
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(mThumbnailUrl)){
            setViewVisibile(mThumbnail,false);
        } else {
            if(url.startsWith("http") || url.startsWith("https")){
                ImageLoader.getInstance().displayImage(mThumbnailUrl, mThumbnail);
            } else {
                ImageLoader.getInstance().displayImage("file://" + mThumbnailUrl, mThumbnail);
            }
            setViewVisibile(mThumbnail,true);
        }
    }

    private void setListener(){
        mProgress.setOnSeekBarChangeListener(mPlaySeekBarChangeListener);
        mPlaybtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    /**
     * Does nothing when no player exists; seek completion goes to a separate listener that
     * restarts playback and the timer.
     */
    private void setPlayerStateListener(){
        if (mPlayControl != null) {
            mPlayControl.setOnPreparedListener(this);
            mPlayControl.setOnCompletionListener(this);
            mPlayControl.setOnBufferingUpdateListener(this);
            mPlayControl.setOnErrorListener(this);
            mPlayControl.setOnInfoListener(this);
            mPlayControl.setOnSeekCompleteListener(mPlaySeekCompleteListener);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.e(TAG, "!!!!!!!!!onPrepared");
        if (mIsPrepared == false && mPlayControl!=null) {
            mIsPrepared = true;
            mPlaybtn.setEnabled(true);
            mVideoDuration = mPlayControl.getDuration();
            PlayUtils.updateTextViewWithTimeFormat(mCurrPostion, mPlayControl.getCurrentPosition());
            PlayUtils.updateTextViewWithTimeFormat(mDuration, mVideoDuration);
            startPlayer();
            // With a saved position, the timer is started later by onSeekComplete; mLastPos is
            // cleared so a later prepare does not seek again.
            if(mLastPos > 0){
                mPlayControl.seekTo(mLastPos);
                mLastPos = 0;
            }else{
                startPlayerTimer();
            }
            // Sends the start-play report; the load time is measured from loadTimestamp, set in
            // onResume.
            executeReportAfterPrepare();
            if(mPlayerView != null){
                // The black background hides the view until the video is ready and is made
                // transparent once it is.
                mPlayerView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Starts only a prepared player; otherwise a call does nothing.
     */
    public void startPlayer(){
        if(mPlayControl!=null && mIsPrepared){
            mPlayControl.start();
        }
    }
    /**
     * Called on each timer tick, it maps the current position onto the 0..1000 bar; for example
     * 15000 ms of 60000 gives progress 250, and a 40% buffer gives secondary progress 400.
     */
    private void refreshPlaySeekBar(){
        if (mPlayControl != null && mProgress != null) {
            int cp = mPlayControl.getCurrentPosition();
            LogUtil.e(TAG,"!!!!!!!!!!!!!!当前进度!!!!!!!!" + cp);
            // Position 0 leaves the bar and spinner untouched, so the spinner stays until playback
            // has really moved.
            if (cp > 0) {
                if (mVideoDuration <= 0) {
                    if (mPlayControl.isPlaying()) {
                        mVideoDuration = mPlayControl.getDuration();
                    }
                }
                // The long scale keeps 1000 * cp from overflowing int for long videos; an unknown
                // duration gives position 0.
                long pos = (mVideoDuration <= 0 ? 0 : ((PLAY_SEEKBAR_MAX * cp) / mVideoDuration));
                mProgress.setProgress((int) pos);
                mProgress.setSecondaryProgress((mBufferPercent * (int)PLAY_SEEKBAR_MAX) / 100);
                if(mCurrPostion != null){
                    PlayUtils.updateTextViewWithTimeFormat(mCurrPostion, cp);
                }
                // Hides the spinner shown by executePlayLogic or while dragging, once the position
                // is past 0.
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while the user has paused; otherwise it cancels any running task first so only
     * one PlayerTimer ticks, then schedules a new one at once and every 1000 ms.
     */
    protected void startPlayerTimer() {
        if(!mIsPause){
            stopPlayerTimer();
            if (mPlayerTimer == null) {
                mPlayerTimer = new PlayerTimer(mHandler, EVENT_PLAY);
                Timer m_musictask = new Timer();
                m_musictask.schedule(mPlayerTimer, 0, 1000);
            }
        }
    }

    /**
     * Cancels the task and drops it, which lets startPlayerTimer create a new one; exceptions are
     * only printed.
     */
    protected void stopPlayerTimer() {
        try {
            if (mPlayerTimer != null) {
                LogUtil.e(TAG, "!!!!!!!取消秒刷计时");
                mPlayerTimer.cancel();
                mPlayerTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports only when business is 2 and the source is an http or https URL; an empty object id
     * is sent as "0" and the duration in milliseconds as text.
     */
    private void executeReportAfterPrepare() {
        if (mFrom == 2 && !TextUtils.isEmpty(mVideoSource)
                && (URLUtil.isHttpUrl(mVideoSource) || URLUtil.isHttpsUrl(mVideoSource))) {
            UmsAnalytics.postEventWithParams("club_topic_page_video_topic_start_play", generatePVEventForVideoPlay(String.valueOf(UmsAnalytics.getUserId())
                    , TextUtils.isEmpty(obiID) ? "0" : obiID, String.valueOf(System.currentTimeMillis() - loadTimestamp)
                    ,String.valueOf(mVideoDuration)));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        resetData();
        if(mFrom == 1){
            VideoViewPlayingActivity.this.finish();
        } else {
            setVideoThumbnailByUrl(mVideoSource);
            initProgressSeekBar();
            mPlaybtn.setBackgroundResource(R.drawable.btn_bofang_bendi);
            PlayUtils.updateTextViewWithTimeFormat(mCurrPostion, DEFAULT_POSITION);
            PlayUtils.updateTextViewWithTimeFormat(mDuration, mVideoDuration);
        }
    }

    /**
     * The timer is stopped before the player is released, so no tick reads a control that has been
     * dropped.
     */
    private void resetData(){
        stopPlayerTimer();
        resetValue();
        releasePlayerData();
    }

    /**
     * Clears the prepare, pause and start-position state, but keeps mVideoDuration so the
     * completion screen can still show it.
     */
    private void resetValue(){
        mIsPrepared = false;
        mIsPause = false;
        mLastPos = 0;
    }

    /**
     * Pauses a playing player before stopPlayback and then drops the reference; the player view
     * itself stays in the holder.
     */
    private void releasePlayerData(){
        if(mPlayControl!=null){
            if (mPlayControl.isPlaying()) {
                mPlayControl.pause();
            }
            mPlayControl.stopPlayback();
            mPlayControl = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, so repeats from a held key are ignored; other keys
        // return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            userExit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 调用本方法进行Activity退出。
     */
    private void userExit() {
        resetData();
        VideoViewPlayingActivity.this.finish();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if(System.currentTimeMillis() - mTouchTime < 400){
                updateControlBar(!barShow);
            }
        }
        return true;
    }

    /**
     * Shows or hides the controller and the title bar together and records the new state in
     * barShow.
     */
    public void updateControlBar(boolean showbar){
        if(showbar){
            mController.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
        }else{
            mController.setVisibility(View.INVISIBLE);
            mTitleLayout.setVisibility(View.INVISIBLE);
        }
        barShow = showbar;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.v(TAG, "onResume");

        // While the screen is locked nothing is resumed; loadTimestamp is still reset below.
        if(PlayUtils.getScreenLockStatus()){//锁屏状态下不恢复播放
        } else {
            if (mIsPrepared) {
                // A lifecycle pause is undone by seeking back to mCurrPlayTime and starting again;
                // a user pause only sets the button drawable.
                if (!mIsPause) {
                    startPlayerTimer();
                    mPlayControl.seekTo(mCurrPlayTime);
                    mPlayControl.start();
                } else {
                    mPlaybtn.setBackgroundResource(R.drawable.btn_zanting_bendi);
                }
            }
        }

        // Set on every resume; on the first start it marks when loading began, for the load-time
        // figure in the start-play report.
        loadTimestamp = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing player is paused here; mIsPause stays false so onResume restarts it.
        if (mPlayControl != null) {
            if (mPlayControl.isPlaying()) {
                stopPlayerTimer();
                playerPause();
            }
        }
    }

    /**
     * Saves the position only when prepared, so mCurrPlayTime keeps its old value for a player
     * that is still loading.
     */
    protected void playerPause() {
        if (mPlayControl != null && mIsPrepared) {
            mCurrPlayTime = getCurrPosition();
        }
        if (mPlayControl != null) {
            mPlayControl.pause();
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    private int getCurrPosition() {
        int currPos = 0;
        if (mPlayControl != null) {
            currPos = mPlayControl.getCurrentPosition();
        }
        return currPos;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }//onStop

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }//onDestroy

    /**
     * Only logs a name for each known error code; unknown codes are ignored.
     */
    private void handleErrorWhat(int what){
        switch (what) {
            case android.media.MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                LogUtil.d(TAG,"MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogUtil.d(TAG,"MEDIA_ERROR_SERVER_DIED");
                break;
            case -110://MEDIA_ERROR_TIMED_OUT;
                LogUtil.d(TAG,"MEDIA_ERROR_TIMED_OUT");
                break;
            case -1004://MEDIA_ERROR_IO;
                LogUtil.d(TAG,"MEDIA_ERROR_IO");
                break;
            case -1007://MEDIA_ERROR_MALFORMED;
                LogUtil.d(TAG,"MEDIA_ERROR_MALFORMED");
                break;
            case -1010://MEDIA_ERROR_UNSUPPORTED;
                LogUtil.d(TAG,"MEDIA_ERROR_UNSUPPORTED");
                break;
            case 1://MEDIA_ERROR_UNKNOWN;
                LogUtil.d(TAG,"MEDIA_ERROR_UNKNOWN");
                break;
        }//switch
    }
    /**
     * Matches the extra value against MediaPlayer info codes and only logs the name of each match.
     */
    private void handleErrorExtra(int extra){
        switch (extra) {
            case android.media.MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogUtil.d(TAG,"MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogUtil.d(TAG,"MEDIA_INFO_BUFFERING_END");
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtil.d(TAG,"MEDIA_INFO_BUFFERING_START");
                break;
            case android.media.MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogUtil.d(TAG,"MEDIA_INFO_METADATA_UPDATE");
                break;
            case android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogUtil.d(TAG,"MEDIA_INFO_NOT_SEEKABLE");
                break;
            case android.media.MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogUtil.d(TAG,"MEDIA_INFO_UNKNOWN");
                break;
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogUtil.d(TAG,"MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                LogUtil.d(TAG,"MEDIA_INFO_VIDEO_RENDERING_START");
                break;
        }//switch
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handleErrorWhat(what);
        handleErrorExtra(extra);
        return false;
    }//onError

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            int mCurrentOrientation = this.getResources().getConfiguration().orientation;
        }//if
        super.onConfigurationChanged(newConfig);
    }//onConfigurationChanged

    /**
     * Starts the player with a URL and business code only; no start position, object id or
     * thumbnail is passed.
     */
    public static void invoke(Context context, String videoSource, int business) {
        Intent intent = new Intent();
        intent.setClass(context, VideoViewPlayingActivity.class);
        intent.putExtra("playVideoUrl", videoSource);
        intent.putExtra("business", business);
        context.startActivity(intent);
    }

    /**
     * Same as the other invoke, plus the object id used in the start-play report.
     */
    public static void invoke(Context context, String videoSource, String objID, int business) {
        Intent intent = new Intent();
        intent.setClass(context, VideoViewPlayingActivity.class);
        intent.putExtra("playVideoUrl", videoSource);
        intent.putExtra("objID", objID);
        intent.putExtra("business", business);
        context.startActivity(intent);
    }

    @Override
    public void onSkinChangedActivity() {
        //将内容区背景设为黑色
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
    }

    /**
     * 视频播放上报参数
     *
     * @param userId        用户id
     * @param objectId      对象id
     * @param loadDuration  加载耗时
     * @param videoDuration 视频时长
     */
    private UmsParams generatePVEventForVideoPlay(String userId, String objectId, String loadDuration, String videoDuration) {
        // Builds the start-play report from four already-text values, each stored with the key and
        // number shown.
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        params.put("objectid", String.valueOf(objectId), 2);
        params.put("loadDuration", String.valueOf(loadDuration), 3);
        params.put("videoDuration", String.valueOf(videoDuration), 5);
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back:
                userExit();
                break;
            case R.id.play_btn:
                // After completion the player is null, so a tap builds a new one from the same
                // source; otherwise it toggles pause and play.
                if(mPlayControl == null && !TextUtils.isEmpty(mVideoSource)){
                    executePlayLogic(mVideoSource);
                } else {
                        clickPauseOrPlay();
                }
                // The icon follows mIsPause: a fresh player or a resumed one shows the pause icon,
                // a paused one the play icon.
                updatePlayBtnBg(mIsPause);
                break;
        }
   }


    /**
     * Pauses only when the player is playing and allows a pause; in every other case it starts
     * playback, clears mIsPause and restarts the timer.
     */
    public void clickPauseOrPlay() {
        if(mPlayControl!=null){
            if (mPlayControl.isPlaying() && mPlayControl.canPause()) {
                mIsPause = true;
                playerPause();
                stopPlayerTimer();
                mCurrPlayTime = getCurrPosition();
            } else {
                mIsPause = false;
                mPlayControl.start();
                startPlayerTimer();
            }
        }
    }


    /**
     * true shows the play icon (paused) and false the pause icon (playing).
     */
    private void updatePlayBtnBg(boolean currentPause){
        if(mPlaybtn != null){
            if(currentPause){
                mPlaybtn.setBackgroundResource(R.drawable.btn_bofang_bendi);
            } else {
                mPlaybtn.setBackgroundResource(R.drawable.btn_zanting_bendi);
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtil.e(TAG, "!!!onStartTrackingTouch!!!停止计时!!!!!");
            stopPlayerTimer();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int p = seekBar.getProgress();
            LogUtil.i(TAG, "!!!!!!!!!!!!拖动后的progress!!!!!" + p);
            if (mVideoDuration > 0 && mPlayControl != null && mCurrPostion != null) {
                long pos = (long) mVideoDuration * p / PLAY_SEEKBAR_MAX;
                long secondPos = (long) mVideoDuration * seekBar.getSecondaryProgress() / PLAY_SEEKBAR_MAX;
                String mMode = PhoneHelper.getDeviceMode();
                // On a device whose mode string contains "MI", a target past the buffered end is
                // pulled back to 2000 ms before that end, never below 0; for example, with a 60000
                // ms video, progress 800 and secondary 500 give pos 48000 and secondPos 30000, so
                // the seek goes to 28000.
                if (!TextUtils.isEmpty(mMode)  && mMode.contains("MI") && (pos > secondPos)) {
                    LogUtil.e(TAG, "!!!!!!!!!!!!!!TextUtils.isEmpty(deviceModle)!!!!!!!!!" + (!TextUtils.isEmpty(mMode) && mMode.contains("MI") && (pos > secondPos)));
                    int seekPos = 0;
                    if(secondPos - 2000 >= 0){
                        seekPos = (int)(secondPos - 2000);
                    }
                    mPlayControl.seekTo(seekPos);
                    LogUtil.e(TAG, "!!!!!!!!!!!!!!seekPosition!!!!!!!!!" + seekPos);
                } else {
                    mPlayControl.seekTo((int) pos);
                }
            } else if (mPlayControl != null) {
                startPlayerTimer();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long mediaLength = mVideoDuration;
            if (fromUser) {
                // mediaLength is a long, so the product stays in long before the division;
                // progress 250 of a 60000 ms video shows 15000 ms.
                int mUserDragTime = (int) (seekBar.getProgress() * mediaLength / PLAY_SEEKBAR_MAX);
                LogUtil.e(TAG, "!!!!!onProgressChanged!!!" + mUserDragTime);
                PlayUtils.updateTextViewWithTimeFormat(mCurrPostion, mUserDragTime);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if(mPlayControl!=null && !mPlayControl.isPaused()){
                mPlayControl.start();
                LogUtil.e(TAG, "!!!onSeekComplete!!!开始计时!!!!!");
                startPlayerTimer();
            }
        }
    };

    /**
     * Stops the radio player, if one is reachable, before the video starts.
     */
    private void stopRadio() {
        RadioPlayService.RadioPlayBind radioPlayBind = getRadioPlayBind();
        if (radioPlayBind != null) {
            radioPlayBind.stop();
        }
    }

    /**
     * Looks up "radioService" through the application's getSystemService; any object that is not a
     * RadioPlayBind, null included, is logged and yields null.
     */
    private RadioPlayService.RadioPlayBind getRadioPlayBind() {
        Object obj = MyApplication.getInstance().getSystemService("radioService");
        RadioPlayService.RadioPlayBind radioPlayBind;
        if (obj instanceof RadioPlayService.RadioPlayBind) {
            radioPlayBind = (RadioPlayService.RadioPlayBind) obj;
        } else {
            LogUtil.e("Can't get radio service binder.");
            radioPlayBind = null;
        }
        return radioPlayBind;
    }

}
