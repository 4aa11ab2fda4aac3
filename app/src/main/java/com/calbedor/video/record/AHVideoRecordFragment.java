/*
 * Runs a camera screen that records video in segments and hands the finished clip to an editing
 * screen. The fragment owns the preview view and its controls. It forwards taps, pinch gestures,
 * lifecycle events and audio-focus changes to the recorder from AHUGCRecord.getInstance, and it
 * receives progress, event and completion callbacks through AHVideoRecordListener. A recording
 * starts, then pauses and resumes, and each pause leaves a segment in the parts manager; the
 * confirm button stops recording, and onRecordComplete opens AHVideoPreProcessActivity. The flags
 * mRecording, mPause, mCountDowning, nextFlag and enterEdit carry state between these callbacks.
 * onStart starts the preview once permissions are granted, onStop and configuration changes pause
 * recording and stop the preview, and onDestroy releases the recorder.
 */
package com.calbedor.video.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.video.R;
import com.calbedor.video.bgm.BGMChooseActivity;
import com.calbedor.video.choose.AHVideoChooseActivity;
import com.calbedor.video.editor.activity.AHVideoPreProcessActivity;
import com.calbedor.video.record.view.BeautySettingPannel;
import com.calbedor.video.record.view.RecordProgressView;
import com.calbedor.video.record.view.RecordingButton;
import com.calbedor.video.record.view.RoundCornerImageView;
import com.calbedor.video.utils.AHVideoLog;
import com.calbedor.video.utils.FileUtils;
import com.calbedor.video.utils.PVManager;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click, touch, scale-gesture and single-pointer gesture listener for its own views.
 * It is also the recorder's callback target, so every callback below runs against the same fields.
 */
public class AHVideoRecordFragment extends Fragment
        implements View.OnClickListener, AHRecordCommon.AHVideoRecordListener,
        View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    /**
     * Host activity, stored in onAttach, which runs before onCreateView, so it is already set when
     * getData reads the intent. Several methods cast it to AHVideoRecordActivity, so the fragment
     * expects to be hosted by that type.
     */
    private Activity mActivity;

    private static final String TAG = "AHVideoRecordFragment";
    /**
     * Name of the folder created under external storage and also the prefix of every output file
     * name, as built in getCustomVideoOutputPath.
     */
    private static final String OUTPUT_DIR_NAME = "TXUGC";


    public static final String RECORD_CONFIG_MIN_DURATION = "record_config_min_duration";
    public static final String RECORD_CONFIG_MAX_DURATION = "record_config_max_duration";

    /**
     * Default duration limits in milliseconds, used when the launching intent omits the duration
     * extras. The 3000 threshold is also written out directly in onStart, pauseRecord and the
     * confirm check.
     */
    public static final int MIN_TIME = 3000;
    public static final int MAX_TIME = 15000;

    //录制比例
    public static final String RECORD_CONFIG_ASPECT_RATIO = "record_config_aspect_ratio";
    public static final String RECORD_CONFIG_RECOMMEND_QUALITY = "record_config_recommend_quality";
    public static final String RECORD_CONFIG_NEED_EDITER = "record_config_go_editer";
    private boolean mNeedEditer; //是否需要跳转到编辑界面

    public static final String RECORD_CONFIG_RESOLUTION = "record_config_resolution";
    public static final String RECORD_CONFIG_BITE_RATE = "record_config_bite_rate";
    public static final String RECORD_CONFIG_FPS = "record_config_fps";
    public static final String RECORD_CONFIG_GOP = "record_config_gop";
    public static final String RECORD_CONFIG_HOME_ORIENTATION = "record_config_home_orientation";

    /**
     * Ratio requested by the intent (default 0). mCurrentAspectRatio starts as a copy of it and is
     * the value applied to the recorder on every preview start.
     */
    private int mAspectRatio;
    private int mCurrentAspectRatio; //当前录制比例
    private int mMinDuration;
    private int mMaxDuration;

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;

    private AHCloudVideoView mVideoView;
    /**
     * Null until the first preview start or recording start, and set back to null by onDestroy and
     * releaseCameraRecord. Several paths dereference it without a check, such as toggleTorch,
     * onSpeedListener, onScale and onActivityResult.
     */
    private AHUGCRecord mTXCameraRecord;
    private RecordProgressView mRecordProgressView;
    private RecordingButton mComposeRecordBtn;

    /**
     * True from a successful startRecord until stopRecord, a failed completion or the confirm in
     * the last-part delete dialog. It stays true while paused, so "recording and not paused" is
     * the test for actively capturing.
     */
    private boolean mRecording = false;
    /**
     * Guards startCameraPreview so it configures the recorder only once per preview. onStop,
     * onConfigurationChanged and the release paths clear it so the next start reconfigures
     * everything.
     */
    private boolean mStartPreview = false;
    /**
     * Current camera side. It is passed into both preview configs and decides whether the torch
     * button is usable, because the torch is hidden and disabled for the front camera.
     */
    private boolean mFront = false;

    private BeautySettingPannel.BeautyParams mBeautyParams = new BeautySettingPannel.BeautyParams();

    /**
     * Only flipped by scaleDisplay; no view in this class reads it.
     */
    private boolean mAspectSelectShow = false;

    private boolean mBeautyEnable = true;
    /**
     * True while a recording is paused. switchRecord uses it to choose between resuming and
     * pausing, and the record button uses it to run the storage check only before a resume.
     */
    private boolean mPause = false;

    private TextView mSlowest;
    private TextView mSlow;
    private TextView mNormal;
    private TextView mFast;
    private TextView mFastest;

    private RoundCornerImageView mPhoto;

    /**
     * Last completion result. startEditVideo reads its videoPath and coverPath, so it must be set
     * before the editor is opened.
     */
    private AHRecordCommon.AHRecordResult mTXRecordResult;
    private String mTargetScheme;
    private RelativeLayout mRecordRelativeLayout = null;
    private ImageView mIvDeleteLastPart;
    private ImageView mIvBeauty;
    /**
     * Two-step delete state. The first delete tap sets it and highlights the last segment, and a
     * second tap or a dialog answer clears it.
     */
    private boolean isSelected = false;

    private ImageView mIvTorch;
    private boolean mIsTorchOpen = false;
    /**
     * Values of 0 or more choose the simple preview config with this quality. A negative value
     * chooses the custom config built from the resolution, bitrate, fps and gop fields.
     */
    private int mRecommendQuality = 2; //推荐录制的质量
    private int mRecordResolution = -1;    //录制的分辨率
    private int mBiteRate;
    private int mFps;
    private int mGop;

    /**
     * Both values are recomputed from the display rotation by onActivityRotation before each
     * preview start in onStart and onConfigurationChanged.
     */
    private int mHomeOrientation = 1;  //Home键的方向(上下左右)
    private int mRenderRotation = 0;   //活动的方向(横屏或竖屏)
    /**
     * Index 0 to 4 set by onSpeedListener, where 2 matches the preselected normal speed. It is
     * reapplied on every preview start.
     */
    private int mRecordSpeed = 2; // 录制速度
    private boolean mPortrait = true;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    /**
     * Pinch zoom state. mScaleFactor is a 0 to 1 fraction of the camera's maximum zoom and
     * persists across gestures. mLastScaleFactor is the detector's factor at the previous callback
     * and is reset in onScaleBegin.
     */
    private float mLastScaleFactor;
    private float mScaleFactor;

    private TextView mIvConfirm;

    private LinearLayout mSpeedContainer;

    /**
     * Query parameters of the launching intent's data URI, forwarded unchanged to the editor as
     * target_request_parameter.
     */
    private HashMap<String, String> mRequestParameters;
    /**
     * Derived from mCurrentAspectRatio by setSelectAspect; no view in this class reads them.
     */
    private int mFirstSelectScale;
    private int mSecondSelectScale;

    private View mTopBarContainer;
    private ImageView mMusic;
    private ImageView mSlience;

    private TextView mStartRecord;
    private ImageView mCameraSwitch;
    private ImageView mCountDown;
    private View mCountDownContainer;

    private View mBeautyContainer;
    private View mSpeedShowControlContainer; // speed control
    private ImageView mSpeedShowControlIv; // speed control
    private TextView mSpeedShowControlTv; // speed control
    private TextView mTextCountDown;
    private TextView mTextBeauty;

    /**
     * Local or remote path of the chosen background music. An empty value means no music, which
     * hides the silence button and skips every BGM call that checks for it.
     */
    private String mBGMPath;
    private int mBGMDuration;
    /**
     * Playback window in milliseconds returned by the music chooser. startRecord casts both values
     * to int when it starts BGM playback.
     */
    private long mBgmStart, mBgmEnd;

    /**
     * Remembers whether the user opened the speed bar, so showAll can restore it after hideAll
     * removed it during recording.
     */
    private boolean isShowSpeedControl; // speed control

    /**
     * Throttles the confirm button. isFastDoubleClick(1500) is used to drop a repeated tap within
     * that window.
     */
    private ClickUtil mClickUtil = new ClickUtil();

    /**
     * Inflates the layout and looks up every view before initViews wires the listeners and getData
     * applies the intent. getData must run after the lookups because it writes the duration limits
     * into mRecordProgressView. The normal speed button is preselected to match the default
     * mRecordSpeed of 2.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camera, container, false);
        ImageView backLL = (ImageView) v.findViewById(R.id.back_ll);
        backLL.setOnClickListener(this);
        mIvConfirm = (TextView) v.findViewById(R.id.btn_confirm);
        mIvConfirm.setOnClickListener(this);
        mMusic = (AHCircularImageView) v.findViewById(R.id.music);
        mMusic.setOnClickListener(this);
        mCountDown = (ImageView) v.findViewById(R.id.btn_countdown);
        mSlowest = (TextView) v.findViewById(R.id.speed_slowest);
        mSlow = (TextView) v.findViewById(R.id.speed_slow);
        mNormal = (TextView) v.findViewById(R.id.speed_normal);
        mFast = (TextView) v.findViewById(R.id.speed_fast);
        mFastest = (TextView) v.findViewById(R.id.speed_fastest);
        mSpeedContainer = (LinearLayout) v.findViewById(R.id.speed_container);
        countDownValue = (ImageView) v.findViewById(R.id.count_down_value);

        mPhoto = (RoundCornerImageView) v.findViewById(R.id.photo);
        mVideoView = (AHCloudVideoView) v.findViewById(R.id.video_view);
        mIvDeleteLastPart = (ImageView) v.findViewById(R.id.btn_delete_last_part);
        mIvBeauty = (ImageView) v.findViewById(R.id.btn_beauty);
        mRecordRelativeLayout = (RelativeLayout) v.findViewById(R.id.record_layout);
        mRecordProgressView = (RecordProgressView) v.findViewById(R.id.record_progress_view);
        mIvTorch = (ImageView) v.findViewById(R.id.btn_torch);
        mSpeedContainer = (LinearLayout) v.findViewById(R.id.speed_container);
        mComposeRecordBtn = (RecordingButton) v.findViewById(R.id.compose_record_btn);
        mCameraSwitch = (ImageView) v.findViewById(R.id.btn_switch_camera);

        mTopBarContainer = v.findViewById(R.id.top_bar_container);
        mSlience = (ImageView) v.findViewById(R.id.btn_slience);

        mStartRecord = (TextView) v.findViewById(R.id.start_record);

        mCountDownContainer = v.findViewById(R.id.count_down_container);
        mBeautyContainer = v.findViewById(R.id.beauty_container);

        mSpeedShowControlContainer = v.findViewById(R.id.speed_show_control_container);
        mSpeedShowControlIv = v.findViewById(R.id.btn_speed_show_control);
        mSpeedShowControlTv = v.findViewById(R.id.text_speed_show_control);


        mTextCountDown = v.findViewById(R.id.text_countdown);
        mTextBeauty = v.findViewById(R.id.text_beauty);
        mNormal.setSelected(true);
        initViews();
        getData();
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the activity reference used throughout the fragment. This deprecated Activity overload
     * is the only attach hook this class overrides.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Copies the launch configuration from the host activity's intent into fields before any
     * preview starts. If there is no intent, the fields keep their declared defaults and the
     * progress view gets no limits.
     */
    private void getData() {
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            mMinDuration = intent.getIntExtra(RECORD_CONFIG_MIN_DURATION, MIN_TIME);
            mMaxDuration = intent.getIntExtra(RECORD_CONFIG_MAX_DURATION, MAX_TIME);
            mAspectRatio = intent.getIntExtra(RECORD_CONFIG_ASPECT_RATIO, 0);
            mRecommendQuality = intent.getIntExtra(RECORD_CONFIG_RECOMMEND_QUALITY, 2);
            mNeedEditer = intent.getBooleanExtra(RECORD_CONFIG_NEED_EDITER, true);

            Uri uri = mActivity.getIntent().getData();
            // The cast assumes UriUtils returns a HashMap, because the map is later passed as a
            // Serializable extra to the editor.
            mRequestParameters = (HashMap<String, String>) UriUtils.getQueryParametersMap(uri);
            mCurrentAspectRatio = mAspectRatio;
            setSelectAspect();
            mRecordProgressView.setMaxDuration(mMaxDuration);
            mRecordProgressView.setMinDuration(mMinDuration);
            // The custom encoder values are read only when the quality is exactly -1. Any other
            // negative quality still takes the custom branch in startCameraPreview, but with
            // resolution -1 and bitrate, fps and gop left at 0.
            if (mRecommendQuality == -1) {
                mRecordResolution = intent.getIntExtra(RECORD_CONFIG_RESOLUTION, 2);
                mBiteRate = intent.getIntExtra(RECORD_CONFIG_BITE_RATE, 3600);
                mFps = intent.getIntExtra(RECORD_CONFIG_FPS, 20);
                mGop = intent.getIntExtra(RECORD_CONFIG_GOP, 3);
            }
        }
    }

    /**
     * Starts the camera preview once per preview cycle, guarded by mStartPreview, and pushes every
     * stored setting to the recorder. This runs from onStart only after hasPermission passes, and
     * again from onConfigurationChanged. Settings must be reapplied here because a stopped preview
     * is restarted with a fresh config built from the fields.
     */
    public void startCameraPreview() {
        AHVideoLog.d(TAG, "开始预览");
        if (!mStartPreview) {
            mStartPreview = true;
            // Listener and orientation must be set before the preview starts so that the first
            // frames and callbacks use them.
            mTXCameraRecord = AHUGCRecord.getInstance(mActivity.getApplicationContext());

            mTXCameraRecord.setAHVideoRecordListener(this);
            mTXCameraRecord.setHomeOrientation(mHomeOrientation);
            mTXCameraRecord.setRenderRotation(mRenderRotation);

            // Speed and aspect ratio are set in both branches around the preview start. Speed is
            // set before the preview and the ratio after it.
            if (mRecommendQuality >= 0) {
                TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
                simpleConfig.videoQuality = mRecommendQuality;
                simpleConfig.minDuration = mMinDuration;
                simpleConfig.maxDuration = mMaxDuration;
                simpleConfig.isFront = mFront;
                simpleConfig.needEdit = mNeedEditer;

                mTXCameraRecord.setRecordSpeed(mRecordSpeed);
                mTXCameraRecord.startCameraSimplePreview(simpleConfig, mVideoView);
                mTXCameraRecord.setAspectRatio(mCurrentAspectRatio);
            } else {
                TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
                customConfig.videoResolution = mRecordResolution;
                customConfig.minDuration = mMinDuration;
                customConfig.maxDuration = mMaxDuration;
                customConfig.videoBitrate = mBiteRate;
                customConfig.videoGop = mGop;
                customConfig.videoFps = mFps;
                customConfig.isFront = mFront;
                customConfig.needEdit = mNeedEditer;

                mTXCameraRecord.setRecordSpeed(mRecordSpeed);
                mTXCameraRecord.startCameraCustomPreview(customConfig, mVideoView);
                mTXCameraRecord.setAspectRatio(mCurrentAspectRatio);
            }

            // Beauty and whitening are first reset to 0 and all beauty parameters pushed. When
            // ifBeauty is true, the block below raises both levels back to 5, so the toggle state
            // survives a preview restart.
            mBeautyParams.mBeautyLevel = 0;
            mBeautyParams.mWhiteLevel = 0;

            mTXCameraRecord.setBeautyDepth(mBeautyParams.mBeautyStyle, mBeautyParams.mBeautyLevel, mBeautyParams.mWhiteLevel, mBeautyParams.mRuddyLevel);
            mTXCameraRecord.setFaceScaleLevel(mBeautyParams.mFaceSlimLevel);
            mTXCameraRecord.setEyeScaleLevel(mBeautyParams.mBigEyeLevel);
            mTXCameraRecord.setFilter(mBeautyParams.mFilterBmp);
            mTXCameraRecord.setGreenScreenFile(mBeautyParams.mGreenFile, true);
            mTXCameraRecord.setMotionTmpl(mBeautyParams.mMotionTmplPath);
            mTXCameraRecord.setFaceShortLevel(mBeautyParams.mFaceShortLevel);
            mTXCameraRecord.setFaceVLevel(mBeautyParams.mFaceVLevel);
            mTXCameraRecord.setChinLevel(mBeautyParams.mChinSlimLevel);
            mTXCameraRecord.setNoseSlimLevel(mBeautyParams.mNoseScaleLevel);



            if (ifBeauty) {
                mIvBeauty.setSelected(true);
                mTextBeauty.setSelected(true);
                cancelTextViewShadow(mTextBeauty);
                mBeautyParams.mBeautyLevel = 5;
                mBeautyParams.mWhiteLevel = 5;
                if (mTXCameraRecord != null) {
                    mTXCameraRecord.setBeautyDepth(mBeautyParams.mBeautyStyle, mBeautyParams.mBeautyLevel, mBeautyParams.mWhiteLevel, mBeautyParams.mRuddyLevel);
                }
            }



        }
    }

    /**
     * Wires the listeners that do not depend on intent data. The torch button's initial state
     * follows mFront, which is false at creation, so the torch starts visible and enabled.
     */
    private void initViews() {
        mSlowest.setOnClickListener(onSpeedListener);
        mSlow.setOnClickListener(onSpeedListener);
        mNormal.setOnClickListener(onSpeedListener);
        mFast.setOnClickListener(onSpeedListener);
        mFastest.setOnClickListener(onSpeedListener);


        mCountDownContainer.setOnClickListener(this);
        mBeautyContainer.setOnClickListener(this);

        // The preview view consumes all touches through onTouch, which splits them between the
        // pinch detector and the single-pointer gesture detector.
        mVideoView.enableHardwareDecode(true);
        mVideoView.setOnTouchListener(this);
        mIvDeleteLastPart.setOnClickListener(this);
        mSlience.setOnClickListener(this);
        mGestureDetector = new GestureDetector(mActivity, this);
        mScaleGestureDetector = new ScaleGestureDetector(mActivity, this);
        mIvTorch.setOnClickListener(this);

        mBeautyContainer.setOnClickListener(this);

        mSpeedShowControlContainer.setOnClickListener(this);

        if (mFront) {
            mIvTorch.setVisibility(View.INVISIBLE);
            mIvTorch.setEnabled(false);
        } else {
            mIvTorch.setSelected(false);
            mIvTorch.setVisibility(View.VISIBLE);
            mIvTorch.setEnabled(true);
        }

        // The main record button drives switchRecord. It is blocked while the recorder is null or
        // a countdown is running, refuses once the recorded duration reaches mMaxDuration, and
        // refuses a resume when free storage is too low.
        mComposeRecordBtn.setListener(new RecordingButton.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Presses are ignored during the countdown. The "full" check uses the configured
                // mMaxDuration. The storage check runs only when resuming from pause.
                if (mTXCameraRecord != null && !mCountDowning) {
                    mCameraSwitch.setEnabled(true);
                    // getDuration is compared with mMaxDuration in milliseconds, for example 15000
                    // with the defaults.
                    if (mTXCameraRecord.getAHPartsManager() != null && mTXCameraRecord.getAHPartsManager().getDuration() >= mMaxDuration) {
                        AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "视频已录满");
                    } else if (ifCanRecord() == false && mPause) {
                        AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "储存空间不足，无法拍摄");
                    } else {
                        switchRecord();
                        if (isAdded() && mActivity != null) {
                            PVManager.forRecordPageSimpleClick(mActivity, "4");
                        }
                    }
                }
            }
        });

        mCameraSwitch.setOnClickListener(this);
    }

    /**
     * Sends events with two or more pointers to the scale detector and single-pointer events to
     * the gesture detector. It returns true so the view keeps receiving the rest of each touch
     * sequence.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (v == mVideoView) {
            if (e.getPointerCount() >= 2) {
                mScaleGestureDetector.onTouchEvent(e);
            } else if (e.getPointerCount() == 1) {
                mGestureDetector.onTouchEvent(e);
            }
        }
        return true;
    }

    /**
     * The single-pointer gesture callbacks below all do nothing and report the events as
     * unhandled. Only the pinch path changes camera state.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Turns the pinch into an absolute zoom level. Because this method always returns false, the
     * detector keeps its baseline, so getScaleFactor is cumulative since the gesture began, and
     * the difference from mLastScaleFactor is the step since the last call. For example, with
     * maxZoom 10, mScaleFactor 0.3, previous factor 1.0 and new factor 1.2, the step is 0.2, the
     * fraction becomes 0.5 and the zoom is round(5.0) = 5.
     */
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        int maxZoom = mTXCameraRecord.getMaxZoom();
        // A maximum zoom of 0 means the camera offers no zoom, so the gesture is ignored and no
        // state changes.
        if (maxZoom == 0) {
            return false;
        }

        float factorOffset = scaleGestureDetector.getScaleFactor() - mLastScaleFactor;
        mScaleFactor += factorOffset;

        mLastScaleFactor = scaleGestureDetector.getScaleFactor();
        // Clamp the fraction to 0..1 so the zoom value always stays between 0 and maxZoom.
        if (mScaleFactor < 0) {
            mScaleFactor = 0;
        }

        if (mScaleFactor > 1) {
            mScaleFactor = 1;
        }

        int zoomValue = Math.round(mScaleFactor * maxZoom);
        mTXCameraRecord.setZoom(zoomValue);
        return false;
    }

    /**
     * Records the starting factor so the first onScale step of a new gesture is measured from here
     * and not from the previous gesture's last value.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        mLastScaleFactor = scaleGestureDetector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }


    /**
     * Countdown state. mCountDowning blocks onClick, the record button and the speed buttons until
     * the timer finishes or is cancelled. countDownTime is only written here, with 5.
     */
    public CountDownTimer mTimer;
    public int countDownTime = 0;
    public boolean mCountDowning = false;
    private ImageView countDownValue; // 倒计时图片

    /**
     * Starts a countdown of time seconds that shows a numeric image each second and then starts or
     * resumes recording through switchRecord. A running timer is cancelled first so that two
     * timers never tick at once.
     */
    private void startCountDown(int time) {
        if (mTimer != null) {
            countDownValue.setVisibility(View.GONE);
            mTimer.cancel();
            mTimer = null;
        }

        //毫秒为单位倒计时
        mTimer = new CountDownTimer(time * 1000 + 50, 1000) {
            @Override
            public void onFinish() {
                mCountDowning = false;
                mCountDown.setSelected(false);
                mTextCountDown.setSelected(false);
                setTextViewShadow(mTextCountDown);
                countDownValue.setVisibility(View.GONE);

                // The foreground check is repeated at finish because the fragment may have stopped
                // after the last tick. Recording then starts only while visible.
                if (!ifFront) {
                    AHVideoLog.i(TAG, "非前台，不做任何操作");
                } else {
                    switchRecord();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // If the fragment went to the background, the countdown is abandoned and its UI
                // reset on the next tick. The timer cancels itself, so onFinish is not reached.
                if (!ifFront) {
                    mCountDowning = false;
                    countDownValue.setVisibility(View.GONE);
                    mCountDown.setSelected(false);
                    mTextCountDown.setSelected(false);
                    setTextViewShadow(mTextCountDown);
                    mTimer.cancel();
                    AHVideoLog.i(TAG, "非前台，不做任何操作");
                } else {
                    // Integer division floors the remaining time, so 3999 ms shows 3.
                    // getResBySecond returns -1 for any value outside 1..5, and then the previous
                    // image stays on screen.
                    int second = (int) (millisUntilFinished / 1000);
                    int res = getResBySecond(second);
                    if (res != -1) {
                        countDownValue.setVisibility(View.VISIBLE);
                        countDownValue.setImageResource(res);
                    }
                }
            }
        };

        mTimer.start();
        mCountDowning = true;
    }

    /**
     * Maps a whole second from 1 to 5 to its countdown drawable and returns -1 for anything else.
     */
    private int getResBySecond(int second) {
        int res = -1;
        if (second == 1) {
            res = R.drawable.count_down_1;
        } else if (second == 2) {
            res = R.drawable.count_down_2;
        } else if (second == 3) {
            res = R.drawable.count_down_3;
        } else if (second == 4) {
            res = R.drawable.count_down_4;
        } else if (second == 5) {
            res = R.drawable.count_down_5;
        }
        return res;
    }



    /**
     * Foreground flag set in onStart and cleared in onStop. The countdown timer reads it to decide
     * whether to start recording.
     */
    private boolean ifFront;
    /**
     * Set when confirm is accepted so onRecordComplete opens the editor and not just pausing. It
     * is cleared whenever a new recording starts, and a true value also makes the confirm button
     * ignore further taps.
     */
    private boolean nextFlag = false;
    /**
     * Time of the last accepted switchRecord call, used for the 500 ms minimum segment length.
     */
    private long mLastClickTime;

    /**
     * Tracks whether BGM volume is muted by the silence button. It toggles the volume between 0.5
     * and 0.
     */
    private boolean ifSlience = false;
    /**
     * Set by startEditVideo. The next onStart sees it and discards the recorded segments so the
     * screen starts fresh after the user returns from the editor.
     */
    private boolean enterEdit = false;

    /**
     * Restores the screen whenever it becomes visible. It clears any stale countdown, resets the
     * state left behind by the editor, shows controls that match the recorded duration, recomputes
     * orientation, and starts the preview if permissions are granted.
     */
    @Override
    public void onStart() {
        super.onStart();
        AHVideoLog.i(TAG, "前台");
        ifFront = true;
        // A countdown timer is cancelled by its own onTick while in the background, so the flag is
        // reset here to keep the controls usable.
        mCountDowning = false;
        mCameraSwitch.setEnabled(true);
        // After returning from the editor, the progress bar is cleared and every recorded part is
        // deleted, so the previous clip cannot be continued.
        if (enterEdit) {
            mRecordProgressView.reset();
            enableNext(false);
            if (mTXCameraRecord != null &&
                    mTXCameraRecord.getAHPartsManager() != null &&
                    mTXCameraRecord.getAHPartsManager().getDuration() > 0) {
                mTXCameraRecord.getAHPartsManager().deleteAllParts();
            }
            enterEdit = false;
            mMusic.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mBGMPath)) {
            mSlience.setVisibility(View.INVISIBLE);
        } else {
            mSlience.setVisibility(View.VISIBLE);
        }

        // The next button is styled as enabled only once more than 3000 ms have been recorded. For
        // example, 3200 ms enables it and 3000 ms does not.
        if (mTXCameraRecord != null &&
                mTXCameraRecord.getAHPartsManager() != null &&
                mTXCameraRecord.getAHPartsManager().getDuration() > 0) {
            showAll();
            enableNext(mTXCameraRecord.getAHPartsManager().getDuration() > 3000);
        } else {
            mPhoto.setVisibility(View.GONE);
            mIvDeleteLastPart.setVisibility(View.GONE);

            // With nothing recorded, the host activity decides whether to show its switch
            // container and return to record mode. The cast requires the host to be
            // AHVideoRecordActivity.
            AHVideoRecordActivity activity = (AHVideoRecordActivity) mActivity;
            if (activity.ifShowRecord()) {
                activity.showSwitchContainer(true);
                activity.record(null);
            }
        }
        countDownValue.setVisibility(View.GONE);

        setSelectAspect();

        // The orientation must be computed before startCameraPreview, which passes it to the
        // recorder.
        onActivityRotation();

        // hasPermission also requests any missing permissions. The preview is started here only
        // when all three are already granted.
        if (hasPermission()) {
            startCameraPreview();
        }
    }

    /**
     * Releases the camera while the screen is hidden. It stops the preview, forces the next
     * onStart to reconfigure it, pauses an active recording and pauses the music.
     */
    @Override
    public void onStop() {
        super.onStop();
        AHVideoLog.i(TAG, "非前台");
        ifFront = false;
        if (mTXCameraRecord != null) {
            mTXCameraRecord.setVideoProcessListener(null);
            mTXCameraRecord.stopCameraPreview();
            // Cleared so that startCameraPreview performs a full setup on return.
            mStartPreview = false;
            // The torch flag is reset along with the preview stop, and the button is returned to
            // its off look. It stays hidden when the front camera is active.
            if (mIsTorchOpen) {
                mIsTorchOpen = false;
                if (mFront) {
                    mIvTorch.setVisibility(View.INVISIBLE);
                    mIvTorch.setEnabled(false);
                } else {
                    mIvTorch.setSelected(false);
                    mIvTorch.setVisibility(View.VISIBLE);
                    mIvTorch.setEnabled(true);
                }
            }
        }

        // Only an active recording is paused here. An already paused one is left alone, so
        // pauseRecord does not run twice.
        if (mRecording && !mPause) {
            pauseRecord();
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.pauseBGM();
        }
    }

    /**
     * Final cleanup. It cancels any countdown, deletes all recorded parts, releases the progress
     * view and the recorder, and gives up audio focus. mTXCameraRecord ends null, so later calls
     * that do not check it would fail.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.getPartsManager().deleteAllParts();
        }
        if (mRecordProgressView != null) {
            mRecordProgressView.release();
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
            mStartPreview = false;
        }
        abandonAudioFocus();
    }

    /**
     * Same recorder teardown as onDestroy, without the timer and progress view. back() uses it
     * before finishing when nothing has been recorded.
     */
    private void releaseCameraRecord() {
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
            mStartPreview = false;
        }
        abandonAudioFocus();
    }

    /**
     * On rotation, it recomputes orientation first and then fully restarts the preview. An active
     * recording is paused before the restart, so the user must resume it manually.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onActivityRotation();
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
        }

        if (mRecording && !mPause) {
            pauseRecord();
        }

        if (mTXCameraRecord != null) {
            mTXCameraRecord.pauseBGM();
        }

        // Clearing the guard is what makes the following startCameraPreview actually rebuild the
        // preview.
        mStartPreview = false;
        startCameraPreview();
    }

    /**
     * Derives the recorder orientation from the display rotation. Rotation 0 gives home
     * orientation 1, rotation 1 gives 0, rotation 3 gives 2, and 2 or any other value keeps the
     * preset 1. The render rotation is always set to 0.
     */
    protected void onActivityRotation() {
        int mobileRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        mRenderRotation = 0;
        mHomeOrientation = 1;
        switch (mobileRotation) {
            case 0:
                mHomeOrientation = 1;
                break;
            case 1:
                mHomeOrientation = 0;
                break;
            case 3:
                mHomeOrientation = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Single dispatcher for the screen's buttons, selected by view id. While a countdown runs,
     * every button served here is ignored.
     */
    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (mCountDowning) {
            return;
        }

        // Any handled tap re-enables camera switching, which the countdown had disabled.
        mCameraSwitch.setEnabled(true);

        if (viewID == R.id.back_ll) {
            PVManager.forRecordPageSimpleClick(getActivity(), "1");
            back();
        } else if (viewID == R.id.btn_switch_camera) {
            // Switching to the front camera always turns the torch state off and hides the button.
            // Returning to the back camera shows it unselected.
            mFront = !mFront;
            mIsTorchOpen = false;
            if (mFront) {
                AHVideoLog.d(TAG, "前置摄像头无法使用闪光灯");
                mIvTorch.setVisibility(View.INVISIBLE);
                mIvTorch.setEnabled(false);
                PVManager.forRecordPageSimpleClick(getActivity(), "6");
            } else {
                mIvTorch.setSelected(false);
                mIvTorch.setVisibility(View.VISIBLE);
                mIvTorch.setEnabled(true);
                PVManager.forRecordPageSimpleClick(getActivity(), "7");
            }
            if (mTXCameraRecord != null) {
                mTXCameraRecord.switchCamera(mFront);
            }
        } else if (viewID == R.id.btn_confirm) {
            // Confirm is accepted once. After nextFlag is set, further taps are ignored until a
            // new recording clears it, and taps within 1500 ms of the previous one are also
            // dropped.
            if (nextFlag || mClickUtil.isFastDoubleClick(1500)) {
                AHVideoLog.d("YLQ", "isFastDoubleClick");
                return;
            } else {
                PVManager.forRecordPageSimpleClick(getActivity(), "2");
                // Less than 3000 ms recorded keeps the user recording. If the recorder or parts
                // manager is null, this check is skipped and stopRecord runs.
                if (mTXCameraRecord != null && mTXCameraRecord.getAHPartsManager() != null && mTXCameraRecord.getAHPartsManager().getDuration() < 3000) {
                    AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "视频长度小于3秒，请继续拍摄");
                } else {
                    // stopRecord finishes asynchronously. onRecordComplete then sees nextFlag and
                    // opens the editor.
                    nextFlag = true;
                    stopRecord();
                }
            }
        } else if (viewID == R.id.btn_delete_last_part) {
            deleteLastPart();
        } else if (viewID == R.id.btn_torch) {
            toggleTorch();
            PVManager.forRecordPageSimpleClick(getActivity(), "8");
        } else if (viewID == R.id.count_down_container) {
            PVManager.forRecordPageSimpleClick(getActivity(), "9");
            if (mCountDowning) {
                AHVideoLog.d(TAG, "录制过程或倒计时过程中无法设置倒计时");
                return;
            }
            if (ifCanRecord() == false) {
                AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "储存空间不足，无法拍摄");
                return;
            }
            if (mTXCameraRecord != null && mTXCameraRecord.getAHPartsManager() != null && mTXCameraRecord.getAHPartsManager().getDuration() >= mMaxDuration) {
                AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "视频已录满");
            } else {
                mCountDown.setSelected(true);
                mTextCountDown.setSelected(true);
                cancelTextViewShadow(mTextCountDown);
                // The countdown is fixed at 5 seconds, and camera switching stays disabled until a
                // later tap on this listener or the record button re-enables it.
                countDownTime = 5;
                mCameraSwitch.setEnabled(false);
                startCountDown(5);
            }
        } else if (viewID == R.id.beauty_container) {
            PVManager.forRecordPageSimpleClick(getActivity(), "10");
            // mBeautyEnable and ifBeauty flip together. Both start true, so the first tap turns
            // beauty off, and startCameraPreview reads ifBeauty to restore the level after a
            // preview restart.
            mBeautyEnable = !mBeautyEnable;
            if (mBeautyEnable) {
                ifBeauty = true;
                mIvBeauty.setSelected(true);
                mTextBeauty.setSelected(true);
                cancelTextViewShadow(mTextBeauty);
                mBeautyParams.mBeautyLevel = 5;
                mBeautyParams.mWhiteLevel = 5;

                if (mTXCameraRecord != null) {
                    mTXCameraRecord.setBeautyDepth(mBeautyParams.mBeautyStyle, mBeautyParams.mBeautyLevel,
                            mBeautyParams.mWhiteLevel, mBeautyParams.mRuddyLevel);
                }
            } else {
                ifBeauty = false;
                mIvBeauty.setSelected(false);
                mTextBeauty.setSelected(false);
                setTextViewShadow(mTextBeauty);
                mBeautyParams.mBeautyLevel = 0;
                mBeautyParams.mWhiteLevel = 0;
                if (mTXCameraRecord != null) {
                    mTXCameraRecord.setBeautyDepth(mBeautyParams.mBeautyStyle, mBeautyParams.mBeautyLevel,
                            mBeautyParams.mWhiteLevel, mBeautyParams.mRuddyLevel);
                }
            }
        } else if (viewID == R.id.speed_show_control_container) { // speed control

            // 切换倍速组件控制显示
            mSpeedContainer.setVisibility(mSpeedContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            // 记录倍速组件控制显示状态
            isShowSpeedControl = mSpeedContainer.getVisibility() == View.VISIBLE;
            // The selected state of the icon and label follows the speed bar visibility, and the
            // label's shadow is removed while it is selected.
            if(isShowSpeedControl){
                mSpeedShowControlIv.setSelected(true);
                mSpeedShowControlTv.setSelected(true);
                cancelTextViewShadow(mSpeedShowControlTv);
            } else {
                mSpeedShowControlIv.setSelected(false);
                mSpeedShowControlTv.setSelected(false);
                setTextViewShadow(mSpeedShowControlTv);
            }

        } else if (viewID == R.id.photo) {
            // Opens the video chooser for result with request code 1010.
            Intent intent = new Intent(mActivity, AHVideoChooseActivity.class);
            startActivityForResult(intent, 1010);
        } else if (viewID == R.id.btn_slience) {
            // Muting affects only the background music volume, through setBGMVolume, not the
            // microphone. Nothing changes while the recorder is null.
            if (mTXCameraRecord != null) {
                if (ifSlience) {
                    ifSlience = false;
                    mTXCameraRecord.setBGMVolume(0.5f);
                    mSlience.setImageResource(R.drawable.img_video_voice_def);
                } else {
                    ifSlience = true;
                    mTXCameraRecord.setBGMVolume(0f);
                    mSlience.setImageResource(R.drawable.img_video_voice_sel);
                }
            }
        } else if (viewID == R.id.music) {
            // Opens the music chooser with request code 100. Its result is handled in
            // onActivityResult.
            PVManager.forRecordPageSimpleClick(getActivity(), "13");
            Intent intent = new Intent(mActivity, BGMChooseActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Derives two selection indexes from the current ratio. For example, ratio 0 gives (2, 1),
     * ratio 2 gives (1, 0), and ratio 1 or any other value gives (2, 0).
     */
    private void setSelectAspect() {
        if (mCurrentAspectRatio == 0) {
            mFirstSelectScale = 2;
            mSecondSelectScale = 1;
        } else if (mCurrentAspectRatio == 2) {
            mFirstSelectScale = 1;
            mSecondSelectScale = 0;
        } else {
            mFirstSelectScale = 2;
            mSecondSelectScale = 0;
        }
    }

    /**
     * Flips the torch and the button's selected state together, keeping mIsTorchOpen in step. It
     * requires a non-null recorder.
     */
    private void toggleTorch() {
        if (mIsTorchOpen) {
            mTXCameraRecord.toggleTorch(false);
            mIvTorch.setSelected(false);
        } else {
            mTXCameraRecord.toggleTorch(true);
            mIvTorch.setSelected(true);
        }

        mIsTorchOpen = !mIsTorchOpen;
    }

    /**
     * Deletes the last segment in two steps: the first tap selects it on the progress bar and the
     * second tap deletes it. It does nothing while actively recording.
     */
    private void deleteLastPart() {
        if (mRecording && !mPause) {
            return;
        }
        // When the selected segment is the only one, a confirm dialog replaces the second tap.
        // Confirming deletes it and returns the screen to its initial, empty state.
        if (!isSelected) {
            isSelected = true;
            mRecordProgressView.selectLast();            //删除上一段视频，只在暂停状态下才允许使用
            if (mRecordProgressView != null && mRecordProgressView.isLastPart()) {
                AHCustomDialog.showOKAndCancelDialog(mActivity, null, "是否删除当前视频?",
                        "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isSelected = false;
                                mRecording = false;
                                mRecordProgressView.deleteLast();
                                mTXCameraRecord.getPartsManager().deleteLastPart();

                                mIvDeleteLastPart.setVisibility(View.GONE);
                                enableNext(false);
                                mPhoto.setVisibility(View.GONE);
                                mMusic.setVisibility(View.VISIBLE);
                                ((AHVideoRecordActivity) mActivity).showSwitchContainer(true);
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRecordProgressView.cancleSelect();
                                isSelected = false;
                            }
                        }).applyTitleStyleToMessage();
                return;
            }
        } else {
            // The second tap removes the segment from both the progress bar and the recorder's
            // parts manager, so both stay in step.
            isSelected = false;
            mRecordProgressView.deleteLast();
            mTXCameraRecord.getPartsManager().deleteLastPart();
        }

        // Once no segments remain, the delete, next and photo controls are reset as in the empty
        // start state.
        if (mRecordProgressView.isEmptyVideoList()) {
            mIvDeleteLastPart.setVisibility(View.GONE);
            enableNext(false);
            mPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the look of the confirm button. The click handler still enforces the 3000 ms
     * minimum on its own.
     */
    private void enableNext(boolean b) {
        if (b) {
            mIvConfirm.setBackground(getResources().getDrawable(R.drawable.btn_confirm_enable_bg));
            mIvConfirm.setTextColor(getResources().getColor(R.color.go_edit_text_enable));
        } else {
            mIvConfirm.setBackground(getResources().getDrawable(R.drawable.btn_confirm_bg));
            mIvConfirm.setTextColor(getResources().getColor(R.color.go_edit_text_disable));
        }
    }

    private void scaleDisplay() {
        mAspectSelectShow = !mAspectSelectShow;
    }

    /**
     * Applies a new aspect ratio to a live recorder and refreshes the derived selection indexes.
     * Values other than 0 to 2 are stored but not sent to the recorder.
     */
    private void selectAnotherAspect(int id) {
        if (mTXCameraRecord == null) {
            return;
        }

        scaleDisplay();
        mCurrentAspectRatio = id;

        if (mCurrentAspectRatio == 0) {
            mTXCameraRecord.setAspectRatio(0);
        } else if (mCurrentAspectRatio == 1) {
            mTXCameraRecord.setAspectRatio(1);
        } else if (mCurrentAspectRatio == 2) {
            mTXCameraRecord.setAspectRatio(2);
        }

        setSelectAspect();
    }

    /**
     * Record button state machine. When idle it starts; when recording it pauses; when paused it
     * resumes, or starts a fresh recording if every part was deleted.
     */
    private void switchRecord() {
        long currentClickTime = System.currentTimeMillis();
        if (mRecording) {
            if (mPause) {
                // An empty parts list while paused means the user deleted everything, so a new
                // recording is started and not the old one resumed.
                if (mTXCameraRecord.getPartsManager().getPartsPathList().size() == 0) { //全部删除后
                    nextFlag = false;
                    startRecord();
                } else {
                    resumeRecord();
                }
            } else {
                // Pauses within 500 ms of the previous accepted tap are refused, and
                // mLastClickTime is not updated. For example, with a start at 1000 and a tap at
                // 1300 the tap is refused, and a tap at 1600 pauses.
                if (currentClickTime - mLastClickTime < 500) { //小于500ms暂停时丢弃
                    AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "录制时间过短");
                    return;
                } else {
                    pauseRecord();
                }
            }
        } else {
            nextFlag = false;
            startRecord();
        }
        mLastClickTime = currentClickTime;
    }

    /**
     * Resumes a paused recording. On success it restarts the music and locks the delete button
     * until the next pause. Only result codes -4 (preview not ready) and -1 (a recording task
     * still running) produce a toast.
     */
    private void resumeRecord() {
        if (mTXCameraRecord != null) {
            // The animation and hidden controls are applied before the result is known.
            mComposeRecordBtn.startAnim();
            hideAll();
            int result = mTXCameraRecord.resumeRecord();
            if (result != 0) {
                if (result == -4) {
                    AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "别着急，画面还没出来");
                } else if (result == -1) {
                    AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "还有录制的任务没有结束");
                }
            } else {
                mStartRecord.setVisibility(View.INVISIBLE);
                mTXCameraRecord.resumeBGM();
                mIvDeleteLastPart.setImageResource(R.drawable.ugc_delete_last_part_disable);
                mIvDeleteLastPart.setEnabled(false);
                mPause = false;
                isSelected = false;
                requestAudioFocus();
            }
        }
    }

    /**
     * Pauses the active segment and restores the controls. It runs from the record button, onStop,
     * rotation, audio-focus loss and completion callbacks, and it gives up audio focus because
     * nothing is being captured.
     */
    private void pauseRecord() {

        mTXCameraRecord.getAHPartsManager().getPartsPathList();

        mComposeRecordBtn.stopAnim();
        showAll();

        mPause = true;
        mIvDeleteLastPart.setImageResource(R.drawable.selector_delete_last_part);
        mIvDeleteLastPart.setEnabled(true);

        if (mTXCameraRecord != null) {
            // BGM is paused only when music was chosen, matching startRecord, which starts it only
            // in that case.
            if (!TextUtils.isEmpty(mBGMPath))
                mTXCameraRecord.pauseBGM();
            mTXCameraRecord.pauseRecord();
        }

        // The next button state is recomputed from the total recorded duration, with the same 3000
        // ms threshold as confirm.
        mStartRecord.setVisibility(View.VISIBLE);

        //如果时间达到3000ms则允许进入下一个界面。
        enableNext(mTXCameraRecord.getAHPartsManager().getDuration() > 3000);
        abandonAudioFocus();

    }

    /**
     * Ends the whole recording. The recorder later reports the result through onRecordComplete,
     * which decides whether to open the editor.
     */
    private void stopRecord() {
        mComposeRecordBtn.stopAnim();
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopRecord();
        }
        mStartRecord.setVisibility(View.VISIBLE);

        mRecording = false;
        mPause = false;
        abandonAudioFocus();
    }

    /**
     * Starts a new recording into a fresh timestamped file. It hides the host's switch container
     * first and, on success, hides the controls, starts any chosen music over its window and takes
     * audio focus.
     */
    private void startRecord() {

        // The recorder may be null here if no preview has started yet, so it is fetched on demand.
        if (mTXCameraRecord == null) {
            mTXCameraRecord = AHUGCRecord.getInstance(mActivity.getApplicationContext());
        }

        AHVideoRecordActivity activity = (AHVideoRecordActivity) mActivity;
        activity.showSwitchContainer(false);

        String customPath = getCustomVideoOutputPath();
        // The cover path is the video path with .mp4 replaced by .jpg, in the same folder with the
        // same timestamp.
        String customCover = customPath.replace(".mp4", ".jpg");
        int result = mTXCameraRecord.startRecord(customPath, customCover);
        // A non-zero result leaves all flags unchanged. The toasts say -4 means the picture is not
        // ready yet, -1 means a recording task is unfinished, -2 means the path passed in is
        // empty, and -3 means the version is too low.
        if (result != 0) {
            if (result == -4) {
                AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "别着急，画面还没出来");
            } else if (result == -1) {
                AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "还有录制的任务没有结束");
            } else if (result == -2) {
                AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "传入的视频路径为空");
            } else if (result == -3) {
                AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "版本太低");
            }
        } else {
            mComposeRecordBtn.startAnim();
            mPhoto.setVisibility(View.GONE);
            hideAll();

            mMusic.setVisibility(View.GONE);
            mStartRecord.setVisibility(View.INVISIBLE);

            mIvDeleteLastPart.setImageResource(R.drawable.ugc_delete_last_part_disable);
            mIvDeleteLastPart.setEnabled(false);

            if (!TextUtils.isEmpty(mBGMPath)) {
                mBGMDuration = mTXCameraRecord.setBGM(mBGMPath);
                // Playback is limited to the start and end times returned by the music chooser,
                // cast from long to int milliseconds.
                mTXCameraRecord.playBGMFromTime((int)mBgmStart, (int)mBgmEnd);
            }

            mRecording = true;
            mPause = false;

            requestAudioFocus();
        }
    }

    /**
     * Mutes or unmutes through the recorder when it exists, and always updates the silence icon to
     * match.
     */
    private void setMute(boolean b) {
        if (mTXCameraRecord != null) {
            mTXCameraRecord.setMute(b);
        }
        if (b) {
            mSlience.setImageResource(R.drawable.img_video_voice_sel);
        } else {
            mSlience.setImageResource(R.drawable.img_video_voice_def);
        }
    }

    /**
     * Builds an output path of the form external storage/TXUGC/TXUGC_yyyyMMdd_HHmmssSSS.mp4.
     * Millisecond precision keeps names distinct for recordings started in different milliseconds.
     */
    private String getCustomVideoOutputPath() {

        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String time = sdf.format(new Date(currentTime));
        String videoPath = Environment.getExternalStorageDirectory() + File.separator + OUTPUT_DIR_NAME;

        File file = new File(videoPath);
        if (!file.exists()) {
            // mkdir creates only the last folder level. Its result is not checked, so a failure
            // surfaces later as a recorder error.
            file.mkdir();
        }

        String tempPath = videoPath + File.separator + OUTPUT_DIR_NAME + "_" + time + ".mp4";
        return tempPath;
    }

    /**
     * Opens the pre-processing editor with the recorded video and the launch context. It must run
     * only after mTXRecordResult is set, and the flag set at the end makes the next onStart
     * discard the recorded parts.
     */
    private void startEditVideo() {
        Intent intent = new Intent(mActivity, AHVideoPreProcessActivity.class);
        // The cover file is deleted before its path is handed to the editor, so the editor
        // receives a path whose file no longer exists.
        FileUtils.deleteFile(mTXRecordResult.coverPath);
        intent.putExtra("type", 3);
        intent.putExtra("key_video_editor_path", mTXRecordResult.videoPath);
        intent.putExtra("coverpath", mTXRecordResult.coverPath);
        intent.putExtra("resolution", mRecordResolution);
        intent.putExtra("target_request_parameter", mRequestParameters);
        // These routing extras are copied unchanged from the intent that launched this screen.
        intent.putExtra("targetpage", mActivity.getIntent().getStringExtra("targetpage"));
        intent.putExtra("topicid", mActivity.getIntent().getStringExtra("topicid"));
        intent.putExtra("source", mActivity.getIntent().getStringExtra("source"));
        intent.putExtra("detail_source", mActivity.getIntent().getStringExtra("detail_source"));
        startActivity(intent);
        enterEdit = true;
    }

    /**
     * Handles recorder events. Event 1 closes the current segment on the progress bar, and 3 and 4
     * report camera and microphone open failures.
     */
    @Override
    public void onRecordEvent(int event, Bundle param) {
        if (event == 1) {
            mRecordProgressView.clipComplete();
        } else if (event == 3) {
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "摄像头打开失败，请检查权限");
        } else if (event == 4) {
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "麦克风打开失败，请检查权限");
        }
    }

    /**
     * Progress arrives in milliseconds and is narrowed to int for the progress bar.
     */
    @Override
    public void onRecordProgress(long milliSecond) {
        if (mRecordProgressView != null) {
            mRecordProgressView.setProgress((int) milliSecond);
            Log.i(TAG, "milliSecond:" + milliSecond);
        }
    }

    /**
     * Runs after stopRecord, or when the recorder ends on its own. A negative return code marks
     * the recording as failed and pauses. With more than one part, it opens the editor only when
     * confirm set nextFlag and pauses otherwise. With one part or fewer, it always opens the
     * editor.
     */
    @Override
    public void onRecordComplete(AHRecordCommon.AHRecordResult result) {
        mTXRecordResult = result;

        // Failure clears mRecording before pauseRecord, so the next record tap starts a fresh
        // recording.
        if (mTXRecordResult.retCode < 0) {
            mRecording = false;
            AHCustomToast.makeTextShow(mActivity, Toast.LENGTH_SHORT, "录制失败");
            pauseRecord();
            return;
        }

        if (mTXCameraRecord != null) {
            mTXCameraRecord.pauseBGM();

        }

        // This branch needs the parts manager to report more than one part path. A null manager
        // falls through to the single-part path below.
        if (mTXCameraRecord != null && mTXCameraRecord.getAHPartsManager() != null &&
                mTXCameraRecord.getAHPartsManager().getPartsPathList().size() > 1) {
            if (nextFlag) {
                startEditVideo();
            } else {
                pauseRecord();
            }
            return;
        }

        mComposeRecordBtn.stopAnim();
        startEditVideo();
    }

    /**
     * Takes music-stream audio focus while recording. Every focus change except a full gain pauses
     * the recording. The manager and listener are created once and reused, so abandonAudioFocus
     * releases the same listener.
     */
    private void requestAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mOnAudioFocusListener == null) {
            mOnAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        // Permanent, transient and ducking losses all pause. Exceptions are caught
                        // so a failing pause inside the callback cannot crash the app.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseRecord();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseRecord();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        } else {
                            pauseRecord();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        try {
            mAudioManager.requestAudioFocus(mOnAudioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases focus only if requestAudioFocus has run at least once and created both objects.
     */
    private void abandonAudioFocus() {
        try {
            if (mAudioManager != null && mOnAudioFocusListener != null) {
                mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and above, it collects whichever of camera, microphone and external storage
     * permissions are missing, requests them together with code 100, and returns false. Below API
     * 23, or when all are granted, it returns true.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(mActivity,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }

        return true;
    }

    /**
     * Leaves the screen. If anything was recorded, it asks for confirmation and deletes every part
     * before finishing; otherwise it also releases the recorder first. Java precedence groups the
     * condition as (non-null recorder and parts manager with duration > 0) || mRecording.
     */
    public void back() {
        if (mTXCameraRecord != null && mTXCameraRecord.getAHPartsManager() != null &&
                mTXCameraRecord.getAHPartsManager().getDuration() > 0 || mRecording) {
            AHCustomDialog.showOKAndCancelDialog(mActivity, null, "是否放弃当前视频?",
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm path deletes the parts but leaves the recorder for
                            // onDestroy to release.
                            mTXCameraRecord.getPartsManager().deleteAllParts();
                            if(isActivityAvailable()){
                                mActivity.finish();
                            }
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .applyTitleStyleToMessage();
        } else {
            if (mTXCameraRecord != null) {
                mTXCameraRecord.getPartsManager().deleteAllParts();
            }
            releaseCameraRecord();
            if(isActivityAvailable()){
                mActivity.finish();
            }
        }
    }

    /**
     * Finishing is skipped when the fragment is detached or has no activity.
     */
    private boolean isActivityAvailable(){
        return mActivity != null && isAdded();
    }

    /**
     * Handles only the music chooser result, request code 100 with non-null data. An empty URL
     * keeps the previous music, and the thumbnail, or the default icon, always replaces the music
     * button image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data!=null) {
            String musicUrl = data.getStringExtra("bgm_result_url");
            int startTime = data.getIntExtra("bgm_starttime", 0);
            int endTime = data.getIntExtra("bgm_endtime", 0);
            String thumbnail = data.getStringExtra("bgm_smalll_thumbnail");
            if (!TextUtils.isEmpty(musicUrl)) {
                mBGMPath = musicUrl;
                // Dereferences the recorder, so it assumes a preview has already created it.
                mTXCameraRecord.setBGM(mBGMPath);
                mBgmStart = startTime;
                mBgmEnd = endTime;
                mSlience.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(thumbnail)) {
                ImageLoader.getInstance().displayImage(thumbnail, mMusic);
            } else {
                mMusic.setImageResource(R.drawable.img_video_select_bgm);
            }
            AHVideoLog.d("MusicChoose", "musicUrl: " + musicUrl
                + ", starttime: " + startTime + ", endtime: " + endTime + ", thumbnail: " + thumbnail);
        }

    }

    /**
     * Hides the controls while a segment is capturing. The silence button and speed toggle use
     * INVISIBLE, so they keep their layout space, while the rest use GONE.
     */
    private void hideAll() {
        mTopBarContainer.setVisibility(View.GONE);
        mIvDeleteLastPart.setVisibility(View.GONE);
        mIvConfirm.setVisibility(View.GONE);
        mCountDown.setVisibility(View.GONE);
        mIvBeauty.setVisibility(View.GONE);

        mSpeedContainer.setVisibility(View.GONE);
        mSlience.setVisibility(View.INVISIBLE);

        mCountDownContainer.setVisibility(View.GONE);
        mBeautyContainer.setVisibility(View.GONE);

        mSpeedShowControlContainer.setVisibility(View.INVISIBLE); // speed control
    }

    /**
     * Restores the controls after a pause or on return with recorded content. The silence button
     * is shown only if music was chosen, and the speed bar only if the user had it open.
     */
    private void showAll() {
        mTopBarContainer.setVisibility(View.VISIBLE);
        mIvDeleteLastPart.setVisibility(View.VISIBLE);
        mIvConfirm.setVisibility(View.VISIBLE);
        mCountDown.setVisibility(View.VISIBLE);
        mIvBeauty.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mBGMPath)) {
            mSlience.setVisibility(View.VISIBLE);
        }

        if(isShowSpeedControl){ // speed control
            mSpeedContainer.setVisibility(View.VISIBLE);
        }


        mCountDownContainer.setVisibility(View.VISIBLE);
        mBeautyContainer.setVisibility(View.VISIBLE);

        mSpeedShowControlContainer.setVisibility(View.VISIBLE); // speed control
    }

    /**
     * Recording is allowed only when free space is at least 50 * 1024 = 51200, in whatever unit
     * DiskUtil.getSDCardAvailableSpace returns.
     */
    private boolean ifCanRecord() {
        if (DiskUtil.getSDCardAvailableSpace() >= 50 * 1024) {
            return true;
        }
        return false;
    }

    /**
     * Beauty state read by startCameraPreview. It starts true and is flipped only by the beauty
     * toggle, together with mBeautyEnable.
     */
    private boolean ifBeauty = true;

    /**
     * A zero radius with a fully transparent color removes the text shadow. It is used when a
     * labelled control becomes selected.
     */
    private void cancelTextViewShadow(TextView textView) {
        if (textView != null) {
            textView.setShadowLayer(0f, 0f, 0f, 0x00000000);
        }
    }

    /**
     * Restores the unselected label shadow: radius 1, offset (2, 2), in the theme shadow color.
     */
    private void setTextViewShadow(TextView textView) {
        if (textView != null) {
            textView.setShadowLayer(1f, 2f, 2f, getResources().getColor(R.color.textview_shadow_color));
        }
    }

    /**
     * Entry point for the host activity's back handling, with the same confirmation flow as the
     * back button.
     */
    public void onBackPressed() {
        back();
    }

    /**
     * Stops only the camera preview. It leaves mStartPreview unchanged, so startCameraPreview will
     * not restart it until onStop, a configuration change or a release clears the flag.
     */
    public void stopPreview() {
        if (mTXCameraRecord != null) {
            AHVideoLog.d(TAG, "停止预览");
            mTXCameraRecord.stopCameraPreview();
        }
    }

    /**
     * Shared listener for the five speed buttons. It keeps exactly one selected, stores the index
     * from 0 (slowest) to 4 (fastest), and applies it to the recorder at once; startCameraPreview
     * reapplies it after a restart.
     */
    public View.OnClickListener onSpeedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PVManager.forRecordPageSimpleClick(getActivity(), "12");
            // The click is still reported to PVManager before this check, even when the countdown
            // blocks the change.
            if (mCountDowning) {
                return; // count down can't switch
            }
            mSlowest.setSelected(false);
            mSlow.setSelected(false);
            mNormal.setSelected(false);
            mFast.setSelected(false);
            mFastest.setSelected(false);
            v.setSelected(true);
            int id = v.getId();
            if (id == R.id.speed_slowest) {
                mRecordSpeed = 0;
            } else if (id == R.id.speed_slow) {
                mRecordSpeed = 1;
            } else if (id == R.id.speed_normal) {
                mRecordSpeed = 2;
            } else if (id == R.id.speed_fast) {
                mRecordSpeed = 3;
            } else if (id == R.id.speed_fastest) {
                mRecordSpeed = 4;
            }
            mTXCameraRecord.setRecordSpeed(mRecordSpeed);
        }
    };

    /**
     * Forwards the permission result to the host activity on API 23 and above. The fragment itself
     * does not start the preview here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mActivity != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                mActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            return;
        }
    }
}
