package com.calbedor.mainlib.utils.facedetector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.common.util.IntentHelper;

import java.io.Serializable;
import java.util.HashMap;

public class AHFaceDetector {

    public interface AHPaFaceDetectListener {
        void detecting(int progress);

        void detectSuccess(AHPAFaceDetectorFrame frame);

        void detectFailed(int errorCode);
    }

    /**
     * Being Serializable lets a whole frame be put into an Intent extra or a Bundle.
     */
    public static class AHPAFaceDetectorFrame implements Serializable {
        public int faceNum;
        public float confidence;
        public float roll;
        public float pitch;
        public float yaw;
        public float brightness;
        public float blurness;
        public float faceRatio;

        public String livnessBitmapBase64;
        public String livnessHeadBitmapBase64;

        public int rectX;
        public int rectY;
        public float rectW;
        public float rectH;
        public float liveScore;
        public float lightLiveScore;
        public float motionBlurness;
        public float headMotion;
        public float mouthMotion;

        public String imageBase64;

        public int frameWidth;
        public int frameHeight;
        public int rectWidth;
        public int rectHeight;

        public float compareScore;

        public String imageDigest;
        public String yuvData;
        public String version;

    }

    public static final int DETECT_FAILED_DISCONTINUITYATTACK = 302;
    public static final int DETECTION_TERMINATED = 303;
    public static final int PERMISSIONS_REFUSE = -999;
    /**
     * Keys are millisecond timestamps, so two launches in the same millisecond share a key and the
     * later listener replaces the earlier one. An entry stays here until fetchListener removes it.
     */
    public static HashMap<String, AHPaFaceDetectListener> listenerMap = new HashMap<String, AHPaFaceDetectListener>();

    public static void executeDetector(int sceneType, Activity pActivity, AHPaFaceDetectListener pFaceDetectListener) {
        // The int scene type becomes its decimal text, so 5 is sent as "5" through the String
        // overload.
        executeDetector(String.valueOf(sceneType), pActivity, pFaceDetectListener);
    }

    public static void executeDetector(String sceneType, Activity pActivity, AHPaFaceDetectListener pFaceDetectListener) {
        String listenerKey = String.valueOf(System.currentTimeMillis());
        listenerMap.put(listenerKey, pFaceDetectListener);
        Intent intent = new Intent();
        intent.setData(Uri.parse("autohome://facedetector?listenerkey=" + listenerKey + "&sceneType=" + sceneType));
        IntentHelper.invokeActivity(pActivity, intent);
    }

    public static AHPaFaceDetectListener fetchListener(String pListenerKey) {
        // Because this removes rather than reads, each listener can be fetched once; a repeated or
        // unknown key returns null.
        return listenerMap.remove(pListenerKey);
    }
}
