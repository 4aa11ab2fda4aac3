/*
 * Stand-in for the iFlytek speech recognizer. No recognizer stands behind it: listening does not
 * start and answers an error code.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    /** Returned when listening cannot start. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_NOT_AVAILABLE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
