package com.calbedor.mainlib.business.asr;

import com.calbedor.mainlib.business.voicesdk.baiduvoice.RecogResult;

/**
 * Callbacks of the Baidu speech recogniser (see ASRRecognizer), keeping the engine's state in
 * {@link #status}. Subclasses override the callbacks they need and call super to keep the state.
 */
public class StatusRecogListener {

    /** Idle, before ready or after exit. */
    public static final int STATUS_NONE = 2;
    /** Ready: the user can start speaking. */
    public static final int STATUS_READY = 3;
    /** Speech detected. */
    public static final int STATUS_SPEAKING = 4;
    /** Speech ended, recognising. */
    public static final int STATUS_RECOGNITION = 5;
    /** A final result or an error has arrived. */
    public static final int STATUS_FINISHED = 6;
    /** A long (continuous) recognition ended. */
    public static final int STATUS_LONG_SPEECH_FINISHED = 7;

    protected int status = STATUS_NONE;

    public int getStatus() {
        return status;
    }

    public void onAsrReady() {
        status = STATUS_READY;
    }

    public void onAsrBegin() {
        status = STATUS_SPEAKING;
    }

    public void onAsrEnd() {
        status = STATUS_RECOGNITION;
    }

    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
    }

    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrFinish(RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage,
                                 RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrOnlineNluResult(String nluResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrLongFinish() {
        status = STATUS_LONG_SPEECH_FINISHED;
    }

    public void onAsrVolume(int volume, int volumePercent) {
    }

    public void onAsrAudio(byte[] data, int offset, int length) {
    }

    public void onAsrExit() {
        status = STATUS_NONE;
    }

    public void onOfflineLoaded() {
    }

    public void onOfflineUnLoaded() {
    }
}
