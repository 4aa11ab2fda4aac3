/*
 * Stand-in for the iFlytek speech synthesizer. No synthesizer stands behind it: speaking ends at
 * once, on the main thread, with an error, and nothing is ever speaking.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    /** The error a speaking request ends with. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(ERROR_NOT_AVAILABLE, "speech synthesis not available"));
                }
            });
        }
        return ERROR_NOT_AVAILABLE;
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
    }

    public boolean isSpeaking() {
        return false;
    }

    public void destroy() {
    }
}
