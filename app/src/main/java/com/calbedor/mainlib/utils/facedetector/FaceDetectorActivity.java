/*
 * Runs a full-screen face detection session with PaFaceDetectorManager and a 60-second countdown,
 * then returns the outcome to the caller's listener. executeDetector parks the listener in a
 * static map under a time-based key and passes only that key through the Intent. The activity
 * removes the listener on success, failure or timeout, so each key yields at most one result.
 * onCreate and onResume go through tracing aspects, and the setup body runs from a closure that
 * holds the activity, saved state and join point.
 */
package com.calbedor.mainlib.utils.facedetector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.uianalysis.AHUIInjector;
import com.pingan.paeauth.entity.PAFaceDetectorFrame;
import com.pingan.paeauth.mananger.IPaFaceDetector;
import com.pingan.paeauth.mananger.PaFaceDetectorManager;
import com.pingan.paeauth.widget.PaDtcSurfaceView;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FaceDetectorActivity extends Activity {

    /**
     * Shared with Tips, which maps it to a prompt; this class never raises it.
     */
    public static final int DETECT_FAILED_DISCONTINUITYATTACK = 302;
    /**
     * Failure code sent to the listener when the countdown runs out.
     */
    public static final int DETECTION_TERMINATED = 303;
    /**
     * Countdown length in seconds.
     */
    private static final int TOTAL_TIME = 60;
    /**
     * Join point descriptions for onCreate and onResume, filled once by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    /**
     * Pending listeners keyed by launch time; entries leave only through fetchListener.
     */
    public static HashMap<String, IPaFaceDetector> listenerMap = new HashMap<>();
    /**
     * Stays at 1 when the Intent lacks DetectMode.
     */
    private int mDetectMode = 1;
    private TextView mTicker;
    private TextView mTips;
    private String mListenerKey;
    private PaFaceDetectorManager mDetectorManager;
    /**
     * Set by onPause so that the next onResume restarts detection instead of starting the timer
     * again.
     */
    private boolean isOnPaused;

    static {
        ajc$preClinit();
    }

    /**
     * The ticker view's tag holds the seconds left. A positive value counts down by one each
     * second, 0 ends the session as a failure, and a negative value stops the loop. Starting from
     * 60, the run that finds 0 comes about 61 seconds after startTimer.
     */
    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            int time = (int) mTicker.getTag();
            if (time == 0) {

                AHToastUtil.makeText(FaceDetectorActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "监测失败");

                LogUtil.i("ad_pv", "detectFailed, i=" + DETECTION_TERMINATED);
                IPaFaceDetector listener = fetchListener(mListenerKey);
                if (listener != null) {
                    listener.detectFailed(DETECTION_TERMINATED);
                }
                finish();
            } else if (time > 0) {
                time--;
                mTicker.setText(String.valueOf(time));
                mTicker.setTag(time);
                mTicker.postDelayed(mTimer, 1000);
            } else {
                // A negative tag comes from stopTimer, so a queued tick exits without
                // rescheduling.
                mTicker.removeCallbacks(mTimer);
            }
        }
    };

    //每次都先将监听交给Activity再startActivity
    public static void executeDetector(int detectMode, Activity activity, IPaFaceDetector listener) {
        // The key is the only link between caller and activity: the listener stays in the static
        // map and the Intent carries just its key.
        String key = String.valueOf(System.currentTimeMillis());
        listenerMap.put(key, listener);
        Intent intent = new Intent(activity, FaceDetectorActivity.class);
        intent.putExtra("DetectMode", detectMode);
        intent.putExtra("ListenerKey", key);
        activity.startActivity(intent);
    }

    /**
     * Removing on read means only the first result for a key reaches the listener; later lookups
     * return null.
     */
    static IPaFaceDetector fetchListener(String key) {
        return listenerMap.remove(key);
    }

    private static void ajc$preClinit() {
        // Builds signatures for onCreate and onResume so the aspect calls receive join points that
        // describe them.
        Factory factory = new Factory("FaceDetectorActivity.java", FaceDetectorActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.utils.facedetector.FaceDetectorActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 67);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.calbedor.mainlib.utils.facedetector.FaceDetectorActivity", "", "", "", "void"), 184);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Tracing runs first. The real setup is packed with the activity, saved state and join
            // point into a closure and handed to PvTracer's onCreate pointcut.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
            FaceDetectorActivity$AjcClosure1 faceDetectorActivity$AjcClosure1 = new FaceDetectorActivity$AjcClosure1(new Object[]{this, savedInstanceState, joinPoint});
            PvTracer.aspectOf().Pointcut_onCreate(faceDetectorActivity$AjcClosure1.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Holds the real onCreate work. A launch whose Intent lacks ListenerKey finishes at once,
     * without building views or a detector.
     */
    static final void onCreate_aroundBody0(FaceDetectorActivity faceDetectorActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Reaches Activity.onCreate through super$onCreate, because this static method cannot call
        // super itself.
        faceDetectorActivity.super$onCreate(savedInstanceState);
        faceDetectorActivity.setContentView(R.layout.ahlib_face_detector_layout);
        if (faceDetectorActivity.getIntent() != null && faceDetectorActivity.getIntent().hasExtra("ListenerKey")) {
            faceDetectorActivity.mDetectMode = faceDetectorActivity.getIntent().getIntExtra("DetectMode", 1);
            faceDetectorActivity.mListenerKey = faceDetectorActivity.getIntent().getStringExtra("ListenerKey");
            faceDetectorActivity.initView();
        } else {
            faceDetectorActivity.finish();
        }
    }

    private void startTimer() {
        if (mTicker != null) {
            // Sets the display and the tag together; the first tick follows one second later.
            mTicker.setText(String.valueOf(TOTAL_TIME));
            mTicker.setTag(TOTAL_TIME);
            mTicker.postDelayed(mTimer, 1000);
        }
    }

    private void stopTimer() {
        if (mTicker != null) {
            // Marking -1 makes any tick that still runs take the stop branch.
            mTicker.setTag(-1);
            mTicker.removeCallbacks(mTimer);
        }
    }

    private void initView() {
        mTips = findViewById(R.id.ahlib_face_detector_tips);
        mTicker = findViewById(R.id.ahlib_face_detector_time);

        // Closing stops the countdown and finishes without calling the listener.
        findViewById(R.id.ahlib_face_detector_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTimer();
                finish();
            }
        });

        FrameLayout surface = findViewById(R.id.ahlib_face_detector_surface);
        // The camera preview surface is created in code and stretched to fill the layout's
        // container.
        PaDtcSurfaceView surfaceView = new PaDtcSurfaceView(this);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surface.addView(surfaceView);
        initDetector(surfaceView);
    }

    private void initDetector(PaDtcSurfaceView surfaceView) {
        mDetectorManager = new PaFaceDetectorManager(this, surfaceView);
        mDetectorManager.setCameraMode(1);
        mDetectorManager.setPreviewMode(1);
        mDetectorManager.setDetectModes(mDetectMode);
        // Progress codes become prompt text through Tips. Success or failure is forwarded once to
        // the caller's listener and then closes the screen.
        mDetectorManager.setOnFaceDetectorListener(new IPaFaceDetector() {
            @Override
            public void detecting(int errorCode) {
                LogUtil.i("ad_pv", "detecting, i=" + errorCode);
                mTips.setText(Tips.getDescription(errorCode));
            }

            @Override
            public void detectSuccess(PAFaceDetectorFrame frame) {
                LogUtil.i("ad_pv", "detectSuccess, PAFaceDetectorFrame:" + frame.toString());
                IPaFaceDetector listener = fetchListener(mListenerKey);
                if (listener != null) {
                    listener.detectSuccess(frame);
                }
                finish();
            }

            @Override
            public void detectFailed(int errorCode) {
                LogUtil.i("ad_pv", "detectFailed, i=" + errorCode);
                IPaFaceDetector listener = fetchListener(mListenerKey);
                if (listener != null) {
                    listener.detectFailed(errorCode);
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        try {
            JoinPoint make = Factory.makeJP(ajc$tjp_1, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(make);
            AHUIInjector.aspectOf().onOtherActivityOnResumeBefore(make);
            super.onResume();
            // The first resume starts the countdown and the detector. After a pause only detection
            // restarts, because onPause never stops the countdown.
            if (!isOnPaused) {
                startTimer();
                mDetectorManager.onResume();
            } else {
                isOnPaused = false;
                mDetectorManager.reStartDetector();
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Rethrows any throwable unchecked, as woven aspect advice may declare Throwable
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDetectorManager.onPause();
        isOnPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early because ListenerKey was missing.
        if (mDetectorManager != null) {
            mDetectorManager.onDestory();
            mDetectorManager = null;
        }
        // Cancels any pending tick so the countdown cannot report a timeout after the screen is
        // gone.
        stopTimer();
    }
}
