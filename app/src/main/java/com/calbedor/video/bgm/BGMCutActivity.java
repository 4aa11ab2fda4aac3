/*
 * Lets the user pick a segment of a local music file and returns it to the caller. onCreate
 * requires the local-path extra and finishes at once without it. It then builds the views,
 * registers slider and player observers with the shared MusicPlayManager, and starts playback.
 * Once the player reports prepared, the total duration is stored and the segment end is set to it.
 * A slider release then moves the segment, and the progress and completion observers keep seeking
 * back to its start so it loops. Confirm returns path, start, end and small thumbnail; cancel and
 * back only record the music URL in the manager.
 */
package com.calbedor.video.bgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.video.R;
import com.calbedor.video.bgm.play.MusicPlayManager;
import com.calbedor.video.bgm.play.MusicPlayState;
import com.calbedor.video.bgm.play.MusicPlayStateObserver;
import com.calbedor.video.bgm.play.MusicProgressChangeObserver;
import com.calbedor.video.bgm.view.MusicSlidingView;
import com.calbedor.video.utils.AHVideoLog;
import com.calbedor.video.utils.BGMUtils;

/**
 * BGM裁剪页
 *
 * package:com.calbedor.video.bgm
 *
 */
public class BGMCutActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String ACTIVITY_PAGE_FOR_PV = "BGMCutActivity";
    private AHImageView mThumbnail;
    private ImageView mIvCancel;
    private ImageView mIvOK;
    private TextView mTvMusicName;
    private MusicSlidingView mMusicSlidingView;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;

    private Music mMusic;
    private String mLocalMusicPath;

    private int mMusicTotalDuration;// 音乐总长度(单位ms)

    /**
     * Both bounds start at 0. The prepared callback sets the end to the full duration, and each
     * slider release moves both.
     */
    private int mPlayStartTime;// 播放的起始时间(单位ms)
    private int mPlayEndTime;// 播放的结束时间(单位ms)

    private final String TAG = BGMCutActivity.class.getSimpleName();

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_music_cut);

        // The path extra is the only precondition checked. The return after finish keeps an
        // invalid launch from touching views or the player.
        if (getIntent() != null && getIntent().hasExtra(BGMConstant.BGM_MUSIC_CUT_PATCH)) {
            mLocalMusicPath = getIntent().getStringExtra(BGMConstant.BGM_MUSIC_CUT_PATCH);
            mMusic = (Music) getIntent().getSerializableExtra(BGMConstant.BGM_MUSIC_CUT);
            AHVideoLog.i(TAG, "cut music path: " + mLocalMusicPath);
        } else {
            AHVideoLog.e(TAG, "invalite music path for cutting");
            finish();
            return;
        }
        initView();
        // Listeners and observers are registered before initData starts playback, so they are in
        // place to receive its prepared state.
        setListeners();
        initData();
    }

    private void initView() {
        mThumbnail = (AHImageView) findViewById(R.id.iv_thumbnail);
        mIvCancel = (ImageView) findViewById(R.id.iv_bgm_cut_cancel);
        mIvOK = (ImageView) findViewById(R.id.iv_bgm_cut_ok);

        mTvMusicName = (TextView) findViewById(R.id.tv_music_name);

        mMusicSlidingView = (MusicSlidingView) findViewById(R.id.music_slidingbar);

        mTvCurrentTime = (TextView) findViewById(R.id.music_current_time);
        mTvTotalTime = (TextView) findViewById(R.id.music_total_time);

    }

    private void setListeners() {
        mIvCancel.setOnClickListener(this);
        mIvOK.setOnClickListener(this);

        mMusicSlidingView.setOnMusicRangeChangeListener(new MusicSlidingView.OnMusicRangeChangeListener() {
            @Override
            public void onKeyDown() {
                AHVideoLog.i(TAG, "onKeyDown");
            }

            @Override
            public void onKeyUp(int leftPercent) {
                // The slider percent spans only the start positions that leave a full
                // default-length segment. With a 60000 ms track at 50%, start is (60000 − 15000) ×
                // 50 / 100 = 22500 and end is 37500. A track shorter than 15000 ms gives a
                // negative start, which is clamped to 0; the end then falls back to the full
                // duration, so a 10000 ms track gives 0 to 10000.
                AHVideoLog.i(TAG, "onKeyUp:" + leftPercent);
                // 跳转
                long leftTime = (mMusicTotalDuration - BGMConstant.MUSIC_CUT_DURATION_DEFAULT) * leftPercent / 100;
                if (leftTime < 0) {
                    leftTime = 0;
                }
                long rightTime;
                if (mMusicTotalDuration - leftTime > BGMConstant.MUSIC_CUT_DURATION_DEFAULT) {
                    rightTime = leftTime + BGMConstant.MUSIC_CUT_DURATION_DEFAULT;
                }else {
                    rightTime = mMusicTotalDuration;
                }

                // 在left可移动的范围内
                if (rightTime > leftTime) {
                    // Reached only for a non-empty segment. Before the duration is known, both
                    // times are 0, so a release at that point changes nothing.
                    mPlayStartTime = (int) leftTime;
                    mPlayEndTime = (int) rightTime;
                    MusicPlayManager.getInstance().seekTo(mPlayStartTime);

                }

            }

            @Override
            public void onSeekChange(int leftPercent) {
                // 根据百分比计算出裁剪段开头的时间
                long leftTime = (mMusicTotalDuration - BGMConstant.MUSIC_CUT_DURATION_DEFAULT) * leftPercent / 100;
                // Uses the same formula as onKeyUp to fill the tip while dragging. For a track
                // shorter than the default length, the value is negative for any percent above 0,
                // and the tip is left unchanged.
                if (leftTime >= 0) {
                    mMusicSlidingView.setSeekTipText(BGMUtils.formatMsecTime(leftTime));
                }
            }
        });
        // Both observers stay registered until onDestroy removes them.
        MusicPlayManager.getInstance().registerProgressChangeObserver(mMusicProgressChangeObserver);
        MusicPlayManager.getInstance().registerPlayStateObserver(mMusicPlayStateObserver);
    }

    private void initData() {
        mMusicSlidingView.setThumb(getResources().getDrawable(R.drawable.bgm_cut_sliding_thumb_bg));

        mTvMusicName.setText(mMusic.getMusicName());
        if(!TextUtils.isEmpty(mMusic.getBigImg())) {
            mThumbnail.setImageUrl(mMusic.getBigImg());
        }
        mTvCurrentTime.setText(BGMUtils.formatMsecTime(0L));
        mTvTotalTime.setText(BGMUtils.formatMsecTime(0L));

        // 直接播放
        MusicPlayManager.getInstance().playMusic(this, mLocalMusicPath, false);
    }

    /**
     * Loops the segment: once reported progress reaches or passes the end, it seeks back to the
     * start and resumes. Before the prepared state the end is still 0, so any progress report then
     * also triggers that seek.
     */
    private MusicProgressChangeObserver mMusicProgressChangeObserver = new MusicProgressChangeObserver(){
        @Override
        public void updateProgress(int progress, int duration, String musicUrl) {
            if(progress >= mPlayEndTime){
                AHVideoLog.i(TAG, "reach endtime, then play from starttime: " + mPlayStartTime);
                seekToStartPlayTime();
            }
        }
    };

    private MusicPlayStateObserver mMusicPlayStateObserver = new MusicPlayStateObserver(){
        @Override
        public void updateState(int state, String musicUrl) {
            // 2: 开始播放, 5: 播放完成
            if(MusicPlayState.STATE_PREPARED == state){
                // The segment end defaults to the full track length until a slider release narrows
                // it; the OK handler later caps it at the default length.
                mMusicTotalDuration = MusicPlayManager.getInstance().getCurrentMusicPlayController().getDuration();
                mTvTotalTime.setText(BGMUtils.formatMsecTime(mMusicTotalDuration));
                mPlayEndTime = mMusicTotalDuration;
                AHVideoLog.d(TAG, "bgm duration: " + mMusicTotalDuration);
            }else if(MusicPlayState.STATE_PLAYBACK_COMPLETED == state){
                AHVideoLog.i(TAG, "play completed, then replay from starttime:"+ mPlayStartTime);
                // Covers playback that runs to the track's end, restarting from the segment start
                // just as the progress observer does.
                seekToStartPlayTime();
            }
        }
    };

    /**
     * The stored start is never below 0, because it is either the default 0 or the clamped value
     * from onKeyUp. The seek comes before the resume so playback restarts at the segment start.
     */
    private void seekToStartPlayTime() {
        if(mPlayStartTime >= 0){
            MusicPlayManager.getInstance().seekTo(mPlayStartTime);
            MusicPlayManager.getInstance().resumeMusic();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel records the music URL in the manager and closes without setting a result, so the
        // caller receives the default cancelled result.
        if (v.getId() == R.id.iv_bgm_cut_cancel) {
            goBack();
            finish();
        } else if (v.getId() == R.id.iv_bgm_cut_ok) {
            AHVideoLog.i(TAG, "localUrl:" + mLocalMusicPath + ", startTime:" + mPlayStartTime + ", endTime:" + mPlayEndTime);
            // Caps the segment at the default length. If the slider was never released, start is 0
            // and end is the full duration, for example 60000 ms, so end becomes 15000.
            if(mPlayEndTime - mPlayStartTime > BGMConstant.MUSIC_CUT_DURATION_DEFAULT){
                mPlayEndTime = mPlayStartTime + BGMConstant.MUSIC_CUT_DURATION_DEFAULT;
            }
            Intent intent = new Intent();
            intent.putExtra(BGMConstant.BGM_RESULT_URL_KEY, mLocalMusicPath);
            intent.putExtra(BGMConstant.BGM_RESULT_STARTTIME_KEY, mPlayStartTime);
            intent.putExtra(BGMConstant.BGM_RESULT_ENDTIME_KEY, mPlayEndTime);
            // The small image is returned as the thumbnail, while this page itself shows the big
            // one.
            intent.putExtra(BGMConstant.BGM_RESULT_THUMBNAIL_KEY, mMusic.getSmallImg());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a paused player, which pairs with onPause pausing it only while it is
        // playing.
        if(MusicPlayManager.getInstance().isPaused()){
            MusicPlayManager.getInstance().resumeMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().pauseMusic();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, stores the URL just as the Cancel button does.
        super.onBackPressed();
        goBack();
    }

    /**
     * 保存上次的播放地址
     */
    private void goBack() {
        // Stores the music's URL, not the local path being cut, as both the current and the
        // last-cut music in the shared manager.
        MusicPlayManager.getInstance().setCurrentPlayMusic(mMusic.getMusicUrl());
        MusicPlayManager.getInstance().setLastCutMusicUrl(mMusic.getMusicUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observers added in setListeners, so the shared manager stops calling back
        // into this finished activity.
        MusicPlayManager.getInstance().unregisterProgressChangeObserver(mMusicProgressChangeObserver);
        MusicPlayManager.getInstance().unregisterPlayStateObserver(mMusicPlayStateObserver);
    }
}
