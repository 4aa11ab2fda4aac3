/*
 * Records a video clip with the device camera, lets the user replay it, and returns the file path
 * to the calling activity. Intent extras set the camera id, bitrates, frame size and time limit;
 * the camera preview opens once the preview surface exists. Record-button callbacks start and stop
 * a MediaRecorder, and a successful stop loads the file into the replay view. Cancel, back, save
 * and every failure end in doFinish, which reads the shared mOutputFile and mOutputFlag fields, so
 * each path sets those two fields first. mRecording gates the timer, camera switching and
 * tap-to-focus.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.view.RecordButton;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.platform.player.model.MediaModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SurfaceHolder.Callback methods of this class are empty; the preview surface is handled by
 * the anonymous callback registered in initView.
 */
public class VideoRecordActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
        RecordButton.OnRecordButtonStateChangedListener {
    private static final String TAG = "VideoRecordActivity";

    /**当前摄像头ID(默认后置)*/
    private int mCameraFacing = 0;

    /** 录像尺寸宽度(默认1280 * 720)*/
    private int mTargetSizeW = 1280;
    /** 录像尺寸高度(默认1280 * 720)*/
    private int mTargetSizeH = 720;

    /** 音频比特率(默认0，不设置音频编码参数)*/
    private int mAudioEncodingBitRate;
    /** 视频比特率(默认3M)*/
    private int mVideoEncodingBitRate;

    /** 最大录制时长(默认10分钟)*/
    private int mMaxDuration = 600;

    private SurfaceView mRecordView;
    private SurfaceHolder mRecordHolder;
    private Button mCancelRecord;
    private LinearLayout mReverseCamera;
    private RecordButton mStartStopRecord;
    private Button mSaveVideo;
    private TextView mRecordTime;
    private AHBusinessVideoView mReplayView;
    private MediaPlayer mPlayer;

    private Camera mCamera;
    private MediaRecorder mRecorder;
    /**
     * Absolute path of the current recording; set to null on cancel or failure so that doFinish
     * returns no data Uri.
     */
    private String mOutputFile;
    /**
     * Status string sent back as the "_flag" extra: "-1" means nothing to keep or cancelled, "0"
     * means a recorder was configured, "1" camera open failed, "2" recorder start or replay setup
     * failed, "3" start failed with FileNotFoundException.
     */
    private String mOutputFlag;

    /** 录制状态标志**/
    private AtomicBoolean mRecording = new AtomicBoolean(false);

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * activity.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts elapsed seconds in the tag of mRecordTime and formats them as mm:ss; for example, tag
     * 75 becomes 76, giving minute 1, second 16 and the text "01:16".
     */
    private Runnable showRecordTimeTask = new Runnable() {
        @Override
        public void run() {
            Object o = mRecordTime.getTag();

            // A missing tag starts the count at 1; onRecordStart sets the tag to 0, so the first
            // tick shows "00:01".
            int _o = 1;
            if (o != null) {
                _o = (Integer) o;
                _o = _o + 1;
            }
            Integer _second = Integer.valueOf(_o);
            mRecordTime.setTag(_second);
            int minute = _second / 60;
            int second = _second - minute * 60;

            String _minute = minute >= 10 ? "" + minute : "0" + minute;
            String _second_ = second >= 10 ? "" + second : "0" + second;
            // Checked after the count is updated, so a tick that arrives after recording stops
            // neither changes the text nor posts itself again.
            if (!mRecording.get()) {
                return;
            }
            mRecordTime.setText(_minute + ":" + _second_);
            // Reschedules itself each second until recording stops or the callbacks are removed.
            mHandler.postDelayed(this, 1000);
        }
    };

    /** 回放标志**/
    private AtomicBoolean mIsReplaying = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    /**
     * Reads launch options from the intent; missing or empty extras keep the field defaults.
     */
    private void initData() {
        Intent intent = getIntent();

        /** 获取摄像头参数**/
        String cameraFacing_Str = intent.getStringExtra("cameraFacing");
        if (!TextUtils.isEmpty(cameraFacing_Str)) {
            // Only "0" and "1" are accepted; any other value keeps the default camera id 0.
            switch (cameraFacing_Str) {
                case "0":
                    mCameraFacing = 0;
                    break;
                case "1":
                    mCameraFacing = 1;
                    break;
                default:
                    break;
            }
        }

        /** 获取音频比特率**/
        mAudioEncodingBitRate = intent.getIntExtra("audioBitRate", 0);

        /** 获取视频比特率**/
        mVideoEncodingBitRate = intent.getIntExtra("videoBitRate", 3 * 1024 * 1024);

        /** 获取录制视频尺寸**/
        try {
            String targetSizeW_Str = intent.getStringExtra("targetSizeW");
            if (!TextUtils.isEmpty(targetSizeW_Str)) {
                mTargetSizeW = Integer.parseInt(targetSizeW_Str);
            }
            String targetSizeH_Str = intent.getStringExtra("targetSizeH");
            if (!TextUtils.isEmpty(targetSizeH_Str)) {
                mTargetSizeH = Integer.parseInt(targetSizeH_Str);
            }
            /** 获取最大录制时长**/
            String maxDuration_Str = intent.getStringExtra("maxDuration");
            if (!TextUtils.isEmpty(maxDuration_Str)) {
                mMaxDuration = Integer.parseInt(maxDuration_Str);
            }
        } catch (Exception e) {
            //ignore
        }
        // Starts as "-1" so that leaving before any recording reports nothing kept.
        mOutputFlag = "-1";
    }

    private void initView() {
        setContentView(R.layout.ahlib_activity_video_record);

        /** 录制控件**/
        mRecordView = (SurfaceView) findViewById(R.id.record_view);
        // 监听录制View的生命周期
        mRecordView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mRecordHolder = holder;
                initCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        // SurfaceView使用推送缓冲区类型
        mRecordView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        /** 回放控件**/
        mReplayView = (AHBusinessVideoView) findViewById(R.id.replay_view);
        mReplayView.setVideoAspectRatio(1);
        mReplayView.setVisibility(View.GONE);

        /** 录制按钮**/
        mStartStopRecord = (RecordButton) findViewById(R.id.start_stop_record);
        mStartStopRecord.setOnRecordButtonStateChangedListener(this);

        /** 取消录制**/
        mCancelRecord = (Button) findViewById(R.id.cancel_record);
        mCancelRecord.setOnClickListener(this);

        /** 启动前后摄像头控件**/
        mReverseCamera = (LinearLayout) findViewById(R.id.reverse_camera);
        mReverseCamera.setOnClickListener(this);

        /** 保存结果控件 **/
        mSaveVideo = (Button) findViewById(R.id.save_video);
        mSaveVideo.setOnClickListener(this);
        // The save button stays hidden and disabled until a finished recording has been loaded for
        // replay.
        mSaveVideo.setVisibility(View.GONE);
        mSaveVideo.setEnabled(false);

        /** 录制时长控件**/
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mRecordTime.setVisibility(View.GONE);
    }

    /**
     * Builds a new MediaRecorder for each recording and releases any previous one. The setters
     * follow MediaRecorder's required order: sources before the output format, and the format
     * before encoders, size, rate and output file.
     */
    private synchronized void initRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        mRecorder = new MediaRecorder();

        // The camera must be unlocked before it is handed to the recorder, because the recorder
        // has to be able to lock and use it.
        if (mCamera != null) {
            // 解锁摄像头，交给MediaRecorder使用
            try {
                mCamera.unlock();
            } catch (Exception e) {
                //ignore
            }

            // Step 1: Unlock and set camera to MediaRecorder
            mRecorder.setCamera(mCamera);
        }

        // Step 2: Set sources
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Step 3: Set output format
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // Step 4: Set audio and video encoder
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // Step 5: Set videoEncodingBitRate or audioEncodingBitRate

        if (mAudioEncodingBitRate > 0) {
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioEncodingBitRate(mAudioEncodingBitRate);
            mRecorder.setAudioSamplingRate(44100);
        }
        mRecorder.setVideoSize(mTargetSizeW, mTargetSizeH);
        mRecorder.setVideoFrameRate(30);
        mRecorder.setVideoEncodingBitRate(mVideoEncodingBitRate);

        // Step 6: 根据前后摄像头设置旋转角度
        if (mCameraFacing == 1) {
            mRecorder.setOrientationHint(270);
        } else {
            mRecorder.setOrientationHint(90);
        }

        // Step 7: 录制的时长也可以限制
        mRecorder.setMaxDuration(mMaxDuration * 1000);

        // Step 8: Set the preview output SurfaceView
        mRecorder.setPreviewDisplay(mRecordHolder.getSurface());

        // Step 9: Set the output file name
        mOutputFile = getOutputPath() + File.separator + System.currentTimeMillis() + ".mp4";

        mRecorder.setOutputFile(mOutputFile);

        // "0" marks that a recorder has been configured with an output file; cancel and back turn
        // it into "-1".
        mOutputFlag = "0";
    }

    /**
     * Builds a fixed directory under the external storage root and creates it, including any
     * missing parents, when it does not exist.
     */
    private String getOutputPath() {
        String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "autohome" + File.separator + "video";
        File file = new File(outputPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return outputPath;
    }

    /**
     * Cancel clears the path and turns "0" into "-1", but keeps any error flag. Save returns the
     * current path and flag unchanged, which is "0" after a successful recording.
     */
    @Override
    public void onClick(View v) {
        /** 取消录制**/
        if (v.getId() == R.id.cancel_record) {
            mOutputFile = null;
            if ("0".equals(mOutputFlag)) {
                mOutputFlag = "-1";
            }
            doFinish();
        }

        /** 切换前后摄像头**/
        if (v.getId() == R.id.reverse_camera) {
            reverseCamera();
        }

        /** 保存录制结果**/
        if (v.getId() == R.id.save_video) {
            doFinish();
        }
    }

    /**
     * Switching is refused while recording, before a camera is open, or unless the device reports
     * exactly two cameras. Otherwise it toggles the id between 0 and 1 and reopens the camera
     * through initCamera.
     */
    private synchronized void reverseCamera() {
        if (mRecording.get()) {
            return;
        }
        if (mCamera == null) {
            return;
        }
        // 没有前置或者后置摄像头
        if (Camera.getNumberOfCameras() != 2) {
            return;
        }
        if (mCameraFacing == 0) {
            mCameraFacing = 1;
        } else {
            mCameraFacing = 0;
        }
        initCamera();
    }

    /**
     * Releases any open camera, opens the one at mCameraFacing, rotates the preview by 90 degrees,
     * sets the preview size to the target size and starts the preview. Any exception, such as a
     * denied permission or a rejected preview size, sets flag "1", clears the path and closes the
     * activity.
     */
    private void initCamera() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
            }
            mCamera = Camera.open(mCameraFacing);
            mCamera.setDisplayOrientation(90);

            Camera.Parameters param = mCamera.getParameters();
            param.setPreviewSize(mTargetSizeW, mTargetSizeH);

            mCamera.setParameters(param);
            mCamera.setPreviewDisplay(mRecordHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            mOutputFile = null;
            mOutputFlag = "1";
            Toast.makeText(this,"初始化摄像头失败，请检查是否授权摄像头权限",Toast.LENGTH_SHORT).show();
            doFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReplayView == null) {
            return;
        }
        mReplayView.onResume();
        // Restarts the replay only when onPause stopped it while it was playing.
        if (mIsReplaying.get()) {
            mReplayView.startPlay();
            mIsReplaying.set(false);
        }
        AHFloatingBall.instance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReplayView == null) {
            return;
        }
        mReplayView.onPause();
        // Remembers that the replay was playing so that onResume can start it again.
        if (mReplayView.isGuessTheStatePlay()) {
            mReplayView.stopPlay();
            mIsReplaying.set(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the timer callback keeps a pending tick from touching views after the activity
        // is destroyed.
        mHandler.removeCallbacks(showRecordTimeTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mReplayView != null) {
            mReplayView.resetVideoView();
        }
        // 退出摄像头占用
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button: it returns no path and turns "0" into "-1".
        mOutputFile = null;
        if ("0".equals(mOutputFlag)) {
            mOutputFlag = "-1";
        }
        doFinish();
    }

    /**
     * Always reports RESULT_OK; the caller tells outcomes apart by whether a data Uri is present
     * and by the "_flag" extra. The Uri is parsed from a plain file path.
     */
    private void doFinish() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mOutputFile)) {
            intent.setData(Uri.parse(mOutputFile));
        }
        if (!TextUtils.isEmpty(mOutputFlag)) {
            intent.putExtra("_flag", mOutputFlag);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onInterceptClick(boolean record) {
        return false;
    }

    /**
     * Ignored while already recording. It stops any replay, hides the switch and save controls,
     * shows the preview, resets the timer and then builds and starts a recorder. If prepare or
     * start throws, the button is reset, the path is cleared and the flag becomes "3" for
     * FileNotFoundException or "2" for anything else.
     */
    @Override
    public void onRecordStart() {
        if (mRecording.get()) {
            return;
        }
        mRecording.set(true);
        if (mReplayView.isGuessTheStatePlay()) {
            mReplayView.stopPlay();
        }

        mReverseCamera.setVisibility(View.GONE);
        mReverseCamera.setEnabled(false);

        mSaveVideo.setVisibility(View.GONE);
        mSaveVideo.setEnabled(false);

        mRecordView.setVisibility(View.VISIBLE);
        mReplayView.setVisibility(View.GONE);

        mRecordTime.setText("00:00");
        mRecordTime.setVisibility(View.VISIBLE);
        // Resets the seconds counter that showRecordTimeTask increments.
        mRecordTime.setTag(new Integer(0));

        boolean startSuccess = true;

        initRecorder();

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            mRecording.set(false);
             mStartStopRecord.reset();
            mOutputFile = null;
            startSuccess = false;
            if(e instanceof FileNotFoundException) {
                mOutputFlag = "3";
                Toast.makeText(this,"初始化录制视频失败，请检查是否授权存储权限",Toast.LENGTH_SHORT).show();
            } else {
                mOutputFlag = "2";
                Toast.makeText(this,"初始化录制视频失败，请检查是否授权麦克风权限",Toast.LENGTH_SHORT).show();
            }
            startSuccess = false;
        }

        if (!startSuccess) {
            return;
        }

        // The first tick comes one second after a successful start, so a failed start never runs
        // the timer.
        mHandler.postDelayed(showRecordTimeTask, 1000);
    }

    /**
     * Clearing mRecording first stops the timer and lets focusing and camera switching work again.
     * If stop throws, the path is dropped and the flag becomes "-1"; if it succeeds, the file is
     * loaded for replay and save is enabled.
     */
    @Override
    public void onRecordPaused() {
        mRecording.set(false);

        mHandler.removeCallbacks(showRecordTimeTask);

        mRecordTime.setText("00:00");
        mRecordTime.setVisibility(View.GONE);
        mRecordTime.setTag(new Integer(0));

        boolean recordSuccess = true;

        try {
            mRecorder.stop();
        } catch (Exception e) {
            mOutputFile = null;
            mOutputFlag = "-1";
            recordSuccess = false;
            Toast.makeText(this,"录制视频失败，请尝试重新录制",Toast.LENGTH_SHORT).show();
        }

        if (!recordSuccess) {
            return;
        }

        boolean replaySuccess = true;

        try {

            mReplayView.resetVideoView();

            // The frame at time 0 becomes the thumbnail for both the initial and the completed
            // replay layouts.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(mOutputFile);
            Bitmap image = media.getFrameAtTime(0);
            media.release();
            mReplayView.getInitialLayout().getThumbImageView()
                    .setBackground(new BitmapDrawable(image));
            mReplayView.getCompleteLayout().getThumbImageView()
                    .setBackground(new BitmapDrawable(image));

            MediaModel mediaModel = new MediaModel(mOutputFile);
            mReplayView.setContentMediaModel(mediaModel);

        }catch (Exception e) {
            // A file that cannot be read for its thumbnail or replay is reported with flag "2" and
            // no path.
            mOutputFile = null;
            mOutputFlag = "2";
            replaySuccess = false;
            Toast.makeText(this,"录制视频失败，请检查是否授权麦克风、存储权限",Toast.LENGTH_SHORT).show();
        }

        if (!replaySuccess) {
            return;
        }

        // The preview is swapped for the replay view only after the file has been loaded without
        // error.
        mRecordView.setVisibility(View.GONE);
        mReplayView.setVisibility(View.VISIBLE);

        mSaveVideo.setVisibility(View.VISIBLE);
        mSaveVideo.setEnabled(true);
    }

    @Override
    public boolean onInterceptLongPress(boolean record) {
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-finger touches trigger focusing; the method returns true, so the activity
        // consumes every touch.
        if (event.getPointerCount() == 1) {
            handleFocus(event, mCamera);
        }
        return true;
    }

    /**
     * Skipped while recording, when the camera is handed to the recorder. It focuses on a 300-unit
     * square around the tap with weight 800 and switches to macro mode. It then restores the
     * previous focus mode in the autofocus callback; errors, including a null camera, are only
     * logged.
     */
    private void handleFocus(MotionEvent event, Camera camera) {
        if (mRecording.get()) {
            return;
        }
        try {
            Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1f, mRecordView.getWidth(), mRecordView.getHeight());
            camera.cancelAutoFocus();

            Camera.Parameters parameters = camera.getParameters();

            // Focus areas are set only when the camera supports at least one, but macro mode is
            // still requested either way.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(focusRect, 800));
                parameters.setFocusAreas(focusAreas);
            }

            // The current mode is captured before it is overwritten, so the callback can put it
            // back.
            final String currentFocusMode = parameters.getFocusMode();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            camera.setParameters(parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    try {
                        Camera.Parameters params = camera.getParameters();
                        params.setFocusMode(currentFocusMode);
                        camera.setParameters(params);
                    } catch (Exception exception) {
                        LogUtil.e(TAG, null, exception);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Maps a point in view pixels into the camera area space of -1000 to 1000. For example, with a
     * 1080x1920 view and a tap at (540, 480), the center is (0, -500) and the rectangle is -150,
     * -650, 150, -350. A tap at x = 1080 gives a right edge of 1150, which is clamped to 1000.
     */
    private static Rect calculateTapArea(float x, float y, float coefficient, int width, int height) {
        float focusAreaSize = 300;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int centerX = (int) (x / width * 2000 - 1000);
        int centerY = (int) (y / height * 2000 - 1000);
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int right = clamp(centerX + areaSize / 2, -1000, 1000);
        int bottom = clamp(centerY + areaSize / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, right, bottom);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Both bounds are inclusive: values above max return max, values below min return min, and
     * others pass through unchanged.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}
