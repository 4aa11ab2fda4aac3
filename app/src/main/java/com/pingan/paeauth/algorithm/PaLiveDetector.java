/*
 * Runs a face liveness check on camera preview frames through the native CallFaceDetect engine,
 * from a single shared instance. The camera thread hands frames to detectWithImage, which queues
 * every second frame in a five-slot deque. A worker thread takes frames from that deque. It first
 * waits for a steady frontal face and builds the result frame from the sharpest one, then runs any
 * mouth or head action chosen by setDetectMode. Worker results become integer codes posted through
 * a Handler, which passes them to the IPaFaceDetector listener. Call init, then setDetectMode and
 * startLivnessDetect; stopLivnessDetect and deInit shut it down.
 */
package com.pingan.paeauth.algorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.pingan.paeauth.entity.ImageData;
import com.pingan.paeauth.entity.PAFaceDetectorFrame;
import com.pingan.paeauth.mananger.IPaFaceDetector;
import com.pingan.paeauth.utils.BitmapUtils;
import com.pingan.paeauth.utils.DebugUtil;
import com.pingan.paeauth.utils.YUVUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Holds one detector through getInstance and shares the volatile run flag, the current mode, the
 * pending action list and the final frame between the camera caller, the worker thread and the
 * Handler thread.
 */
public class PaLiveDetector {

    private static final String TAG = PaLiveDetector.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and never cleared, so every caller shares the
     * same engine and state.
     */
    private static PaLiveDetector instance;
    /**
     * Mode value for the shake-head action; the open-mouth action uses the literal 4.
     */
    private static final int LDM_SHAKE_HEAD   = 8;
    private CallFaceDetect mCallFaceDetect;
    private Thread mDetectThread;
    private FaceDetectorCoreThread mCoreThread = null;
    /**
     * Built fresh with capacity 5 by reSet on each start, and null before the first start, so
     * frames that arrive earlier are dropped.
     */
    private BlockingDeque<ImageData> mImageDatas;
    private Handler mHandler;

    // 1 正脸检测，0 停止，4 张嘴，8 摇头
    private int mCurrentMode = 1;
    private List<Integer> mDetectList = null;
    private IPaFaceDetector mFaceDetectorListener;
    private volatile boolean mRunDetectThread = false;
    /**
     * Set when the worker should pull the next action from the head of mDetectList before handling
     * the next liveness frame.
     */
    private volatile boolean isNeedRandAction = true;
    /**
     * The result handed to detectSuccess, written by the worker when the frontal face phase
     * finishes.
     */
    private PAFaceDetectorFrame paDetectFrame = null;

    /**
     * Counts every frame received since the last reSet; its parity decides which frames are
     * queued.
     */
    private long mImageCountFromCamera = 0;

    public static PaLiveDetector getInstance() {
        if (instance == null) {
            instance = new PaLiveDetector();
        }
        return instance;
    }

    /**
     * Returns 0 on success and 5 when the native engine's init returns nonzero. The model assets
     * must be copied into the app files directory first, because that directory is the path passed
     * to the engine.
     */
    public int init(Context context) {
        // 设置保存路径
        String savePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        copyModules(context);

        mCallFaceDetect = new CallFaceDetect();
        int ret = mCallFaceDetect.init(savePath);
        if (ret != 0) {
            return 5;
        }

        return 0;
    }

    /**
     * Clears the frame counter and replaces the queue, so frames left over from a previous run are
     * never processed.
     */
    private void reSet() {
        mImageCountFromCamera = 0;
        mImageDatas = new LinkedBlockingDeque<>(5);
    }

    /**
     * Does nothing while a run is active or before init has succeeded. The new MessageHandler
     * binds to the Looper of the calling thread, so this must be called on a thread that has one,
     * and the listener callbacks run there.
     */
    public void startLivnessDetect() {
        if (!mRunDetectThread && mCallFaceDetect != null) {
            reSet();
            mHandler = new MessageHandler();
            mCurrentMode = 1;
            // Resets the engine's global tracking state before the worker starts reading frames.
            mCallFaceDetect.initial_Global();
            mCoreThread = new FaceDetectorCoreThread();
            mDetectThread = new Thread(mCoreThread);
            mRunDetectThread = true;
            mDetectThread.start();
        }
    }

    /**
     * Clears the run flag first so the worker loop exits. The interrupt then breaks a blocked
     * take(): the InterruptedException is caught, the frame stays null, and the loop breaks.
     */
    public void stopLivnessDetect() {
        mRunDetectThread = false;
        mCurrentMode = 0;

        try {
            if (mCoreThread != null) {
                mDetectThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // These clean-up steps run even if the interrupt throws. Clearing the listener and
            // removing queued messages keeps late worker messages from reaching a stopped caller,
            // because handlerMessage drops posts once mHandler is null.
            mDetectThread = null;
            mCoreThread = null;
            if (mFaceDetectorListener != null) {
                mFaceDetectorListener = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    /**
     * Frees the native engine only when mDetectThread is null, that is after stopLivnessDetect has
     * run or before any start. Otherwise only the run flag is cleared and the engine is kept.
     */
    public void deInit() {
        mRunDetectThread = false;
        if (mDetectThread == null && mCallFaceDetect != null) {
            mCallFaceDetect.destroy();
            mCallFaceDetect = null;
        }
    }

    /**
     * Treats modes as a bit set and scans bits from the lowest. Bit value 2 adds one random action
     * and ends the scan; bit value 4 adds the open-mouth action. For modes = 6 the scan stops at
     * bit 2 with one random action, so bit 4 is never reached; modes = 4 gives the list [4]. For
     * values of 1 or less only the mode is reset and the list is left as it was.
     */
    public void setDetectMode(int modes) {

        if (modes <= 1) {
            mCurrentMode = 1;
        } else {
            if (mDetectList == null) {
                mDetectList = new ArrayList<>();
            }
            mDetectList.clear();
            mCurrentMode = 1;
            boolean isHasRandom = false; //true 表示随机动作已设置
            for (int index = 0; index < 32 && !isHasRandom ; index++) {
                int command = 1 << index;
                if ((modes & command) > 0) {
                    switch (command) {
                        // When nextBoolean returns true the variable named isMouth selects
                        // LDM_SHAKE_HEAD, and otherwise mode 4, so either action has an even
                        // chance.
                        case 2:
                            Random random = new Random();
                            boolean isMouth = random.nextBoolean();
                            int mode ;
                            if (isMouth) {
                                mode = LDM_SHAKE_HEAD;
                            }else {
                                mode = 4;
                            }
                            mDetectList.add(mode);
                            isHasRandom = true;
                            break;
                        case 4:
                            mDetectList.add(4);
                            break;
                    }
                }
            }
            if (!mDetectList.isEmpty() && mDetectList.size() > 1) {
                Collections.shuffle(mDetectList);
            }

            DebugUtil.i(TAG, "PaLiveDetector size:"+mDetectList.size());
        }
    }

    /**
     * Called from the camera callback. It records the listener and keeps only frames whose running
     * count is even: of frames 1 to 6, only frames 2, 4 and 6 are queued. offer returns false
     * without blocking when all five slots are full, so frames arriving while the worker is busy
     * are simply lost.
     */
    public synchronized void detectWithImage(byte[] data, int cameraMode, int ori,
                                             int height, int width, IPaFaceDetector detector) {
        mFaceDetectorListener = detector;
        mImageCountFromCamera++;
        if (mImageCountFromCamera > 6) {
        	DebugUtil.d(TAG, "mImageCountFromCamera: " + mImageCountFromCamera);
        }
        if (mImageDatas != null) {
            ImageData imageData;
            try {
                // A frame whose ImageData cannot be built is skipped quietly, but it still counted
                // toward the parity.
                imageData = new ImageData(data, cameraMode, ori, width, height);
            } catch (Exception e) {
                return;
            }
            try {
                if (mImageCountFromCamera % 2 == 0) {
                    mImageDatas.offer(imageData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the chosen image and its refined face box, read in x, y, width, height order. A null
     * box gives an all-zero rectangle.
     */
    private static PAFaceDetectorFrame getPALivenessDetectionFrame(byte[] yuvData, int[] rect_suc){

        PAFaceDetectorFrame paDetectionFrame = new PAFaceDetectorFrame();

        paDetectionFrame.setYuvData(yuvData);
        if(rect_suc != null){
            paDetectionFrame.setRect_x(rect_suc[0]);
            paDetectionFrame.setRect_y(rect_suc[1]);
            paDetectionFrame.setRect_width(rect_suc[2]);
            paDetectionFrame.setRect_height(rect_suc[3]);
        }else{
            paDetectionFrame.setRect_x(0);
            paDetectionFrame.setRect_y(0);
            paDetectionFrame.setRect_width(0);
            paDetectionFrame.setRect_height(0);
        }
        return paDetectionFrame;
    }

    /**
     * Posts a code to the Handler only while a run is active. After stopLivnessDetect the handler
     * is null and codes from the worker are discarded.
     */
    private void handlerMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Copies the model binary and the face cascade XML from the APK assets into the files
     * directory, each only if it is not there yet, so later init calls skip the copy.
     */
    private void copyModules(Context context) {

        String savePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
        String fileBinName = savePath + "3dmodel.bin";
        String fileXmlName = savePath + "haarcascade_frontalface_alt2.xml";
        if (!fileIsExists(fileBinName)) {
            copy(context,
                    "3dmodel.bin",
                    savePath,
                    "3dmodel.bin");
        }
        if (!fileIsExists(fileXmlName)) {
            copy(context,
                    "haarcascade_frontalface_alt2.xml",
                    savePath,
                    "haarcascade_frontalface_alt2.xml");
        }

    }

    /**
     * Returns false both when the file is absent and when checking it throws.
     */
    private boolean fileIsExists(String fileName) {
        boolean exists = false;
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                exists = false;
            } else {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Streams the asset to disk in 7168-byte chunks.
     */
    private void copy(Context context, String assetsName, String savePath, String saveName) {
        String filename = savePath + "/" + saveName;
        File dir = new File(savePath);
        // 如果目录不存在，创建这个目录
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            if (!(new File(filename)).exists()) {
                InputStream is = context.getResources().getAssets().open(assetsName);
                try {
                    FileOutputStream fos = new FileOutputStream(filename);
                    try {
                        byte[] buffer = new byte[7168];
                        int count = 0;
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes a partly written file after any failure, so the existence check in
            // copyModules sees it as missing and tries the copy again on the next init.
            new File(filename).delete();
        }

    }

    /**
     * 将检测提示与结果转发给监听器
     */
    private class MessageHandler extends Handler {

        /**
         * Runs on the Looper thread that started detection. Codes 101 to 299 are progress tips.
         * Code 301 reports success with paDetectFrame. Any code above 301 reports failure. Both
         * final cases also clear the run flag so the worker stops. Code 300 and values of 100 or
         * less are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            int tip = msg.what;
            if (tip > 100 && tip < 300) {
                mFaceDetectorListener.detecting(tip);
            } else if (tip == 301) {
                mFaceDetectorListener.detecting(tip);
                mFaceDetectorListener.detectSuccess(paDetectFrame);
                mRunDetectThread = false;
            } else if (tip > 301) {
                mFaceDetectorListener.detectFailed(tip);
                mRunDetectThread = false;
            }
        }
    }

    /**
     * Worker body: created as a Thread but run as the Runnable of mDetectThread. Its fields keep
     * the best-frame search and the tip counters for one detection run, since each start makes a
     * new instance.
     */
    private final class FaceDetectorCoreThread extends Thread {
        private static final float BRIGHTNESS_MIN_THRESHOLD = 55.0f;
        private static final float BRIGHTNESS_MAX_THRESHOLD = 200.0f;
        private static final float MOTIONBLURNESS_THRESHOLD = 0.1f;
        private static final float SCALE_FACTOR = 0.5f;
        private static final float EYE_OPEN_THRESHOLD = 0.2f;
        private static final float MOUTH_MOVE_THRESHOLD = 0.15f;

        /**
         * Frame with the highest motion-blurness score seen so far among frames that passed every
         * frontal-face check.
         */
        private ImageData best_one_last = null;
        private float mMotionBlurnessBestOneLast = -100;
        /**
         * Counts the first best frame and each later replacement; the result is built only once
         * this reaches 2.
         */
        private int mBestOneLast = 0;
        private int[] mBestRefinedLast = null;

        private float mBrightnessLast = 0;
        /**
         * Each tip counter throttles its tip so it is posted only on every fifth failing frame,
         * for example on the 5th and 10th dark frames.
         */
        private int mBrightTipsCounter = 0;
        private int mNoFaceTipsCounter = 0;
        private int mMotionTipsCounter = 0;
        private boolean isMouthDetectFirst = true;
        private boolean isHeadDetectFirst = true;
        private PAFaceDetectorFrame mDetectFrame = null;
        private boolean mHadNormalFace = false;

        @Override
        public synchronized void run() {
            mMotionBlurnessBestOneLast = -100;
            mHadNormalFace = false;
            while (mRunDetectThread) {
                ImageData imageData = null;
                try {
                    imageData = mImageDatas.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (imageData == null) {
                    break;
                }

                // 先检测人脸是否正常
                if (!mHadNormalFace) {
                    detectNormalFace(imageData);
                    continue;
                }
                detectLiveness(imageData);
            }
        }


        /**
         * Starts the next action by removing it from the head of mDetectList and making it the
         * current mode. It does this only when the previous step asked for one. A mode other than
         * 4 or 8 does nothing with the frame.
         */
        private void detectLiveness(ImageData imageData) {
            if (isNeedRandAction && mDetectList != null && !mDetectList.isEmpty()) {
                mCurrentMode = mDetectList.get(0);
                mDetectList.remove(0);
                isNeedRandAction = false;
            }

            if (mCurrentMode == 4) {
                detectOpenMouth(imageData);
            } else if (mCurrentMode == LDM_SHAKE_HEAD) {
                detectShakeHead(imageData);
            }
        }

        /**
         * On its first call in this worker, resets the engine's global state and posts 201 to
         * signal that the mouth action has begun.
         */
        private void detectOpenMouth(ImageData imageData) {
            if (isMouthDetectFirst) {
                mCallFaceDetect.initial_Global();
                isMouthDetectFirst = false;
                handlerMessage(201);
            }

            setDetectFrameOriention(imageData);

            // call liveness detect interface
            int[] face_rect = mCallFaceDetect.LMS_TrackFaceRect(imageData.getDetectFrame(), imageData.getHeight(), imageData.getWidth());

            // A tracking result whose first element is 1 is checked for mouth motion. The measured
            // motion value is stored on mDetectFrame, which is always set here because
            // mHadNormalFace is only set after it is assigned.
            if (face_rect[0] == 1) {
                // call Mouth active detector function
                float []diff_mouth = {3.0f};
                int mouth_activity = mCallFaceDetect.MouthActiveDetector(
                        MOUTH_MOVE_THRESHOLD,
                        diff_mouth);
                mDetectFrame.setMouthMotion(diff_mouth[0]);

                // A detected mouth movement either finishes the run with 301 when no actions
                // remain, or flags the worker to take the next action on the following frame.
                if (mouth_activity == 1) {
                    if (mDetectList == null || mDetectList.size() == 0 ) {
                        mRunDetectThread = false;
                        isNeedRandAction = false;
                        handlerMessage(301);
                    } else {
                        isNeedRandAction = true;
                    }

                    return;
                }
            }

            // Frames that did not finish the action go through VelocityEstimate with the tracked
            // box and the value 200. Any nonzero result fails the run with code 302.
            float diff_num =  (float) mCallFaceDetect.VelocityEstimate(
                    face_rect[1],
                    face_rect[2],
                    face_rect[3],
                    face_rect[4],
                    0.0f,
                    0.0f,
                    0.f,
                    0.0f,
                    200,
                    0.f);

            if (diff_num != 0) {
                handlerMessage(302);
                DebugUtil.i(TAG, "DETECTION_FAILED_DISCONTINUITYATTACK ===1");
                mRunDetectThread = false;
            } else {
                // Otherwise NoncontinuityAttack is given the tracking status; a return of 1 also
                // fails the run with 302.
                int success_register = face_rect[0];
                int success_attack = mCallFaceDetect.NoncontinuityAttack(success_register);
                if (success_attack == 1) {
                    handlerMessage(302);
                    DebugUtil.i(TAG, "DETECTION_FAILED_DISCONTINUITYATTACK ===2");
                    mRunDetectThread = false;
                }
            }
        }

        /**
         * Mirrors detectOpenMouth for the shake-head action: its first call resets global state
         * and posts 202.
         */
        private void detectShakeHead(ImageData imageData) {
            if (isHeadDetectFirst) {
                mCallFaceDetect.initial_Global();
                isHeadDetectFirst = false;
                handlerMessage(202);
            }

            setDetectFrameOriention(imageData);

            // call liveness detect interface
            int[] face_rect = mCallFaceDetect.LMS_TrackFaceRect(imageData.getDetectFrame(), imageData.getHeight(), imageData.getWidth());

            if (face_rect[0] == 1) {
                // Head Pose
                float []out_pose3d = new float[3];
                int[] pose_result = mCallFaceDetect.Get_Pose_Detect(out_pose3d);
                if(pose_result[0] != 0) {
                    return;
                }
                // The pose engine returns angles scaled by 100, and pitch also gets an offset of
                // minus 8. For example {0, 1250, 1000, -300} gives yaw 12.5, pitch 2.0 and
                // rotation -3.0. A nonzero first element skips the frame.
                float rotate_angle = pose_result[3] / 100.0f;
                float yaw = pose_result[1] / 100.0f;
                float pitch = pose_result[2] / 100.0f - 8;

                int head_activity = mCallFaceDetect.HeadActiveDetector(
                        yaw,
                        rotate_angle,
                        pitch);
                mDetectFrame.setHeadMotion(head_activity);
                // Here a head_activity of 0, not 1, ends the action. The run then either succeeds
                // with 301 or moves on to the next queued action.
                if (head_activity == 0) {
                    if (mDetectList == null || mDetectList.size() == 0) {
                        mRunDetectThread = false;
                        isNeedRandAction = false;
                        handlerMessage(301);
                    } else {
                        isNeedRandAction = true;
                    }
                    return;
                }
            }

            // Same continuity checks as the mouth action, but VelocityEstimate gets 300 in place
            // of 200.
            float diff_num =  (float) mCallFaceDetect.VelocityEstimate(
                    face_rect[1],
                    face_rect[2],
                    face_rect[3],
                    face_rect[4],
                    0.0f,
                    0.0f,
                    0.f,
                    0.0f,
                    300,
                    0.f);

            if (diff_num != 0) {
                handlerMessage(302);
                DebugUtil.i(TAG, "DETECTION_FAILED_DISCONTINUITYATTACK ===3");
                mRunDetectThread = false;
            } else {
                int success_register = face_rect[0];
                int success_attack = mCallFaceDetect.NoncontinuityAttack(success_register);
                if (success_attack == 1) {
                    handlerMessage(302);
                    DebugUtil.i(TAG, "DETECTION_FAILED_DISCONTINUITYATTACK ===4");
                    mRunDetectThread = false;
                }
            }
        }

        /**
         * Waits for one face of good size, position, light, sharpness, open eyes and near-frontal
         * pose. It keeps the sharpest qualifying frame and builds the result frame once a second
         * best has been found.
         */
        private void detectNormalFace(ImageData imageData) {
            setDetectFrameOriention(imageData);

            // call liveness detect interface
            int[] rect =  mCallFaceDetect.LMS_GetFaceRect(imageData.getDetectFrame(), imageData.getHeight(), imageData.getWidth());
            int[] face_rect = new int[5];
            face_rect[0] = rect[0];
            face_rect[1] = rect[1];
            face_rect[2] = rect[2];
            // Repacks the detector's output. Elements 3 and 4 become half their sum and half their
            // difference: rect[3]=200 and rect[4]=100 give 150 and 50, which the code then uses as
            // face width and height.
            face_rect[3] = (rect[3] + rect[4]) >>> 1;
            face_rect[4] = (rect[3] - rect[4]) / 2;

            // The first element is a status code: -1 and -2 skip the frame, 0 and -3 count as no
            // face, values above 1 as several faces, and 1 as a single face.
            if (face_rect[0] == -1 || face_rect[0] == -2) {
                // 不处理该帧
            } else if (face_rect[0] == 0 || face_rect[0] == -3) {
                mNoFaceTipsCounter++;
                if (mNoFaceTipsCounter % 5 == 0) {
                    handlerMessage(107);
                }
                // 无人脸
            } else if (face_rect[0] > 1) {
                handlerMessage(105);
                // 多人脸
            } else {
                handlerMessage(106);
                // 单人脸

                // 脸范围判断
                float rect_x = imageData.getWidth() - face_rect[1] - face_rect[3];
                float rect_y = face_rect[2];
                float rect_width = face_rect[3];
                float rect_height = face_rect[4];

                // closeup to far
                if (1.0 * rect_width / imageData.getWidth() > 0.4) {
                    handlerMessage(112);
                } else if (rect_x - 0.5f * rect_width < 0) {
                    // Which of 108 and 109 is posted for the same edge depends on the camera mode
                    // and the rotation chosen in setDetectFrameOriention. Mode 1 at rotation 0 and
                    // mode 0 at any nonzero rotation share one mapping, and the other combinations
                    // swap it.
                    if ((imageData.getCameraMode() == 1 && imageData.getDetectFrameRotate() == 0) ||
                            (imageData.getCameraMode() == 0 && imageData.getDetectFrameRotate() != 0 )) {
                        handlerMessage(108);
                    } else {
                        handlerMessage(109);
                    }
                } else if (rect_x + rect_width + 0.5f * rect_width > imageData.getWidth()) {
                    if ((imageData.getCameraMode() == 1 && imageData.getDetectFrameRotate() == 0) ||
                            (imageData.getCameraMode() == 0 && imageData.getDetectFrameRotate() != 0 )) {
                        handlerMessage(109);
                    } else {
                        handlerMessage(108);
                    }
                } else if (rect_y + rect_height + 0.5f * rect_height > imageData.getHeight()) {
                    handlerMessage(111);
                } else if (rect_y - 0.5f * rect_height < 0) {
                    handlerMessage(110);
                } else {
                    // 光照范围判断
                    float brightness = mCallFaceDetect.Brightness(
                            imageData.getDetectFrame(),
                            imageData.getHeight(),
                            imageData.getWidth(),
                            face_rect[1],
                            face_rect[2],
                            face_rect[3],
                            face_rect[4]);

                    // Brightness must lie in [55, 200] inclusive. Otherwise every fifth such frame
                    // posts 101 when too dark or 102 when too bright. Only accepted brightness is
                    // kept for the result frame.
                    if (!(brightness >= BRIGHTNESS_MIN_THRESHOLD &&
                            brightness <= BRIGHTNESS_MAX_THRESHOLD)) {
                        mBrightTipsCounter++;
                        if (mBrightTipsCounter % 5 == 0) {
                            if (brightness < BRIGHTNESS_MIN_THRESHOLD) {
                                handlerMessage(101);
                            } else {
                                handlerMessage(102);
                            }
                        }
                    } else {
                        mBrightnessLast = brightness;
                        // 模糊度判断
                        float motionblurness = mCallFaceDetect.getMotionBlurness(
                                imageData.getDetectFrame(),
                                imageData.getHeight(),
                                imageData.getWidth(),
                                face_rect[1],
                                face_rect[2],
                                face_rect[3],
                                face_rect[4]);

                        // A blurness score of at least 0.1 lets the frame through, so a higher
                        // value here means a sharper frame.
                        if (motionblurness >= MOTIONBLURNESS_THRESHOLD) {
                            // close eye check
                            float []eye_open_value = new float[1];
                            eye_open_value[0] = 0.0f;
                            mCallFaceDetect.EyesActiveDetector(
                                    0.1f,
                                    eye_open_value);

                            // Frames with an eye-open value below 0.2 are dropped without a tip,
                            // as are frames whose pose lookup fails or whose angles fall outside
                            // plus or minus 15.
                            if (eye_open_value[0] < EYE_OPEN_THRESHOLD) {
                                return;
                            }

                            // head pose check refine pose threshold
                            float []out_pose3d = new float[3];
                            int[] pose_result = mCallFaceDetect.Get_Pose_Detect(out_pose3d);
                            if(pose_result[0] != 0) {
                                return;
                            }
                            float rotate_angle = pose_result[3] / 100.0f;
                            float yaw_angle = pose_result[1] / 100.0f;
                            float pitch_angle = pose_result[2] / 100.0f - 8;

                            // 正脸角度判断
                            if (rotate_angle > 15 || rotate_angle < -15 ||
                                    yaw_angle > 15 || yaw_angle < -15 ||
                                    pitch_angle > 15 || pitch_angle < -15) {
                                return;
                            }

                            int[] back_end_face_rect = new int[4];
                            back_end_face_rect[0] = face_rect[1];
                            back_end_face_rect[1] = face_rect[2];
                            back_end_face_rect[2] = face_rect[3];
                            back_end_face_rect[3] = face_rect[4];

                            // 获取 best one frame
                            if (best_one_last == null) {
                                best_one_last = imageData;
                                mBestOneLast++;
                                mBestRefinedLast = BitmapUtils.refineRect(
                                        imageData.getWidth(),
                                        imageData.getHeight(),
                                        back_end_face_rect);
                                mMotionBlurnessBestOneLast = motionblurness;
                            } else if (motionblurness > mMotionBlurnessBestOneLast) {
                                mMotionBlurnessBestOneLast = motionblurness;
                                best_one_last = imageData;
                                mBestOneLast++;
                                mBestRefinedLast =BitmapUtils.refineRect(
                                        imageData.getWidth(),
                                        imageData.getHeight(),
                                        back_end_face_rect);
                            }

                            if  ((mBestOneLast >= 2) && (best_one_last != null)
                                    && (mBestRefinedLast) != null){

                                // The image and box come from the best frame, but eye value, pose,
                                // size and rotation are taken from the current frame.
                                mDetectFrame = getPALivenessDetectionFrame(
                                        best_one_last.getImage(), mBestRefinedLast);
                                mDetectFrame.setBrightness(mBrightnessLast);
                                mDetectFrame.setEyeHwratio(eye_open_value[0]);
                                mDetectFrame.setMotionblurness(mMotionBlurnessBestOneLast);

                                // get pose
                                mDetectFrame.setYaw(pose_result[1] / 100.0f);
                                mDetectFrame.setPitch(pose_result[2] / 100.0f - 8.0f);
                                mDetectFrame.setRotate((pose_result[3] / 100.0f));
                                mDetectFrame.setFrameHeight(imageData.getHeight());
                                mDetectFrame.setFrameWidth(imageData.getWidth());
                                mDetectFrame.setDetectFrameRotate(imageData.getDetectFrameRotate());
                                Bitmap livnessImage = BitmapUtils.getLivnessBitmap(mDetectFrame);
                                mDetectFrame.setLivnessBitmap(livnessImage);
                                mDetectFrame.setLivnessHeadBitmap(BitmapUtils.getLivnessHeadBitmap(mDetectFrame,livnessImage));

                                // Publishes the frame for the Handler and ends this phase. The run
                                // finishes with 301 if no actions are queued; otherwise the first
                                // action is pulled on the next frame.
                                paDetectFrame = mDetectFrame;
                                mHadNormalFace = true;
                                if (mDetectList == null || mDetectList.size() == 0) {
                                    mRunDetectThread = false;
                                    handlerMessage(301);
                                } else {
                                    isNeedRandAction = true;
                                }

                            }
                        } else {
                            mMotionTipsCounter++;
                            if (mMotionTipsCounter % 5 == 0) {
                                handlerMessage(104);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Converts the YUV image to a float grayscale frame, upright for the detector.
         * Orientations 90 and 270 swap the stored width and height before converting, so each
         * frame must pass through this exactly once, which every detect method does. Any other ori
         * leaves the gray frame all zeros with rotation 2.
         */
        private void setDetectFrameOriention(ImageData imageData) {
            int cameraMode = imageData.getCameraMode();

            int ori = imageData.getOri();
            int width = imageData.getWidth();
            int height = imageData.getHeight();
            float[] detectFrame1 = new float[width * height];
            int detectFrameRotate = 2;

            DebugUtil.i(TAG, "setDetectFrameOriention ori:" + ori + "  mode:"+  cameraMode + " height:"+height +" width:"+width);

            switch (ori) {
                case 0:
                    detectFrameRotate = 3;
                    YUVUtils.yuv2grayRotate0(detectFrame1, imageData.getImage(), imageData.getWidth(), imageData.getHeight());
                    break;
                case 90:
                    imageData.setHeight(width);
                    imageData.setWidth(height);
                    // For 90 and 270, camera mode picks between the 90 and 270 converters and the
                    // matching rotation value, so the two orientations use opposite choices per
                    // mode.
                    if (cameraMode == 1) {
                        detectFrameRotate = 2;
                        YUVUtils.yuv2grayRotate90(detectFrame1, imageData.getImage(), imageData.getWidth(), imageData.getHeight());
                    }else {
                        detectFrameRotate = 0;
                        YUVUtils.yuv2grayRotate270(detectFrame1, imageData.getImage(), imageData.getWidth(), imageData.getHeight());
                    }
                    break;
                case 180:
                    detectFrameRotate = 1;
                    YUVUtils.yuv2grayRotate180(detectFrame1, imageData.getImage(), imageData.getWidth(), imageData.getHeight());
                    break;
                case 270:
                    imageData.setHeight(width);
                    imageData.setWidth(height);
                    if (cameraMode == 1) {
                        detectFrameRotate = 0;
                        YUVUtils.yuv2grayRotate270(detectFrame1, imageData.getImage(), imageData.getWidth(), imageData.getHeight());
                    } else {
                        detectFrameRotate = 2;
                        YUVUtils.yuv2grayRotate90(detectFrame1, imageData.getImage(), imageData.getWidth(), imageData.getHeight());
                    }
                    break;
            }

            // The rotation value is later read by detectNormalFace to choose between tips 108 and
            // 109, and is copied onto the result frame.
            imageData.setDetectFrameRotate(detectFrameRotate);
            imageData.setDetectFrame(detectFrame1);
        }
    }
}
