package com.calbedor.mainlib.business.asr;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.voicesdk.baiduvoice.RecogResult;

import org.json.JSONObject;

import java.util.Map;

/**
 * One Baidu "asr" engine and the adapter that turns its events into StatusRecogListener
 * callbacks. After release() the object is spent; make a new one to recognise again.
 */
public class ASRRecognizer {

    private static final String TAG = "ASRRecognizer";

    private EventManager mAsr;
    private final EventListener mEventListener;

    public ASRRecognizer(Context context, final StatusRecogListener listener) {
        mEventListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                dispatch(listener, name, params, data, offset, length);
            }
        };
        mAsr = EventManagerFactory.create(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, "asr");
        mAsr.registerListener(mEventListener);
    }

    /** Starts recognising with the given engine parameters (sent as one JSON object). */
    public void start(Map<String, Object> params) {
        if (mAsr == null) {
            return;
        }
        String json = params == null ? "{}" : new JSONObject(params).toString();
        LogUtils.d(TAG, "asr.start " + json);
        mAsr.send("asr.start", json, null, 0, 0);
    }

    /** Stops listening; the result for what was said so far still arrives. */
    public void stop() {
        if (mAsr != null) {
            mAsr.send("asr.stop", null, null, 0, 0);
        }
    }

    /** Drops the current recognition without a result. */
    public void cancel() {
        if (mAsr != null) {
            mAsr.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    public void release() {
        if (mAsr == null) {
            return;
        }
        cancel();
        mAsr.unregisterListener(mEventListener);
        mAsr = null;
    }

    private static void dispatch(StatusRecogListener listener, String name, String params,
                                 byte[] data, int offset, int length) {
        if (listener == null || name == null) {
            return;
        }
        switch (name) {
            case "asr.loaded":
                listener.onOfflineLoaded();
                break;
            case "asr.unloaded":
                listener.onOfflineUnLoaded();
                break;
            case "asr.ready":
                listener.onAsrReady();
                break;
            case "asr.begin":
                listener.onAsrBegin();
                break;
            case "asr.end":
                listener.onAsrEnd();
                break;
            case "asr.partial": {
                RecogResult result = RecogResult.parseJson(params);
                String[] results = result.getResultsRecognition();
                if (result.isFinalResult()) {
                    if (results != null && results.length > 0) {
                        listener.onAsrFinalResult(results, result);
                    }
                } else if (result.isPartialResult()) {
                    if (results != null && results.length > 0) {
                        listener.onAsrPartialResult(results, result);
                    }
                } else if (result.isNluResult() && data != null) {
                    listener.onAsrOnlineNluResult(new String(data, offset, length));
                }
                break;
            }
            case "asr.finish": {
                RecogResult result = RecogResult.parseJson(params);
                if (result.hasError()) {
                    listener.onAsrFinishError(result.getError(), result.getSubError(),
                            result.getDesc(), result);
                } else {
                    listener.onAsrFinish(result);
                }
                break;
            }
            case "asr.long-speech.finish":
                listener.onAsrLongFinish();
                break;
            case "asr.exit":
                listener.onAsrExit();
                break;
            case "asr.volume":
                try {
                    JSONObject json = new JSONObject(params);
                    listener.onAsrVolume(json.optInt("volume"), json.optInt("volume-percent"));
                } catch (Exception e) {
                    LogUtils.e(TAG, "volume params: " + params);
                }
                break;
            case "asr.audio":
                listener.onAsrAudio(data, offset, length);
                break;
            default:
                break;
        }
    }
}
