/*
 * Provides one shared speech-recognition controller that starts, stops, cancels and releases a
 * single ASRRecognizer. Each start stores the caller's activity and handler, refills the shared
 * voiceParams map for short or long speech, and passes that map to the recognizer's start. The
 * recognizer and its MessageStatusRecogListener are built only on the first start after creation
 * or release, so they keep that first context and handler until releaseSpeech clears them.
 */
package com.calbedor.mainlib.business.asr;

import android.app.Activity;
import android.os.Handler;

import com.calbedor.commontools.android.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ASRManager {

    private static final String TAG = ASRManager.class.getSimpleName();

    private ASRManager() {

    }

    /**
     * The JVM initializes this nested holder on the first getInstance call, so one instance is
     * created lazily without explicit locking.
     */
    private static class INSTANCE {
        private static ASRManager mInstance = new ASRManager();
    }

    public static ASRManager getInstance() {
        return INSTANCE.mInstance;
    }



    private ASRRecognizer myRecognizer;// 语音识别
    private Map<String, Object> voiceParams = new LinkedHashMap<>();
    private Activity mContext = null;
    private Handler mHandler = null;

    private void initLongSpeechRecognizer() {
        // Clearing first keeps short-mode keys from leaking into long mode, since both share one
        // map.
        voiceParams.clear();
        // 发送开始事件带开始参数
        voiceParams.put("accept-audio-volume", true);
        voiceParams.put("vad.endpoint-timeout", 0);// 长语音
        MessageStatusRecogListener recogListener = new MessageStatusRecogListener(mHandler);
        // A recognizer is built only when none exists; otherwise the listener created above is
        // discarded, and the earlier listener, handler and context stay in use.
        if (myRecognizer == null) {
            myRecognizer = new ASRRecognizer(mContext, recogListener);
        }
    }

    private void initSpeechRecognizer() {
        voiceParams.clear();
        voiceParams.put("accept-audio-volume", false);
        MessageStatusRecogListener recogListener = new MessageStatusRecogListener(mHandler);
        if (myRecognizer == null) {
            myRecognizer = new ASRRecognizer(mContext, recogListener);
        }
    }

    public void startSpeechRecognizer(Activity context, Handler handler) {
        // Context and handler must be assigned before init, because a new recognizer is built from
        // them.
        mContext = context;
        mHandler = handler;
        initSpeechRecognizer();
        myRecognizer.start(voiceParams);
        LogUtils.d(TAG, "****************短按****************");
    }

    public void startLongSpeechRecognizer(Activity context, Handler handler) {
        mContext = context;
        mHandler = handler;
        initLongSpeechRecognizer();
        myRecognizer.start(voiceParams);
        LogUtils.d(TAG, "****************长按****************");
    }

    public void stopSpeech() {
        if (myRecognizer != null) {
            myRecognizer.stop();
        }
    }

    /**
     * 取消识别
     */
    public void cancelSpeech() {
        if (myRecognizer != null) {
            myRecognizer.cancel();
        }
    }

    /**
     * 释放识别器
     */
    public void releaseSpeech() {
        if (myRecognizer != null) {
            myRecognizer.release();
            // Nulling lets the next start build a fresh recognizer bound to the then-current
            // context and handler.
            myRecognizer = null;
        }
    }
}
