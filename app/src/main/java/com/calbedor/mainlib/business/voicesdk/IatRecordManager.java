/*
 * Singleton wrapper around the iFlytek SpeechRecognizer for dictation. A caller stores a listener
 * first, then each startRecording creates a recognizer with Mandarin Chinese dictation settings
 * and starts it with that listener; stopRecording ends listening, and release cancels and destroys
 * the recognizer and clears it. The listener is read only when listening starts, so
 * setRecognizerListener must be called before startRecording.
 */
package com.calbedor.mainlib.business.voicesdk;

import com.calbedor.framework.core.PluginContext;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Title: IatRecordManager
 */
public class IatRecordManager {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile IatRecordManager mInstance;

    private SpeechRecognizer mIat;  // 语音听写对象
    private RecognizerListener recognizerListener;

    public static IatRecordManager getInstance() {
        if (mInstance == null) {
            synchronized (IatRecordManager.class) {
                if (mInstance == null) {
                    mInstance = new IatRecordManager();
                }
            }
        }
        return mInstance;
    }

    public void startRecording() {
        mIat = SpeechRecognizer.createRecognizer(PluginContext.getInstance().getContext(), null);
        // 设置听写参数
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "300000");
        mIat.setParameter("vad_eos", "300000");
        mIat.startListening(recognizerListener);
    }

    public void setRecognizerListener(RecognizerListener recognizerListener) {
        this.recognizerListener = recognizerListener;
    }

    public void stopRecording() {
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    public void release() {
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
    }

}
