/*
 * Exposes create, start, pause, resume and stop to React Native and forwards each one to a
 * BaseH5RNTTS instance, which runs the work later on the main thread. Because of that, no promise
 * is settled by the call itself; the shared VoiceStateEvent settles it. That callback turns player
 * states into two outcomes: settling the JS caller's promise, and, once start has recorded a
 * module name, broadcasting through AHRNEventManger. create should run first, since initTTS is
 * what gives the player this callback.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.ttssdk.base.PlayState;
import com.calbedor.mainlib.business.ttssdk.base.VoiceStateEvent;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native bridge to the TTS player. Every call except stop stores its promise in mPromise,
 * which replaces any unsettled one; stop stores its promise in mFinishPromise. State events settle
 * each at most once and then clear it.
 */
public class AHRNTTSModule extends ReactContextBaseJavaModule {

    private static final String TAG = AHRNTTSModule.class.getSimpleName();
    /**
     * Event name used for every state broadcast; the receiver is chosen by mCallModuleName.
     */
    private static final String VOICE_TTS_EVENT = "rn_tts_TTSModule_playState";

    public AHRNTTSModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Field initializers run before this body, so mTTS already exists here; FROM is handed to
        // the player through setComeFrom and setData in startPlay.
        mTTS.FROM = 7;
    }

    private Promise mPromise;
    private BaseH5RNTTS mTTS = new BaseH5RNTTS();
    /**
     * js invoke module or H5 identifier
     */
    private String mCallModuleName;
    private Promise mFinishPromise;

    private VoiceStateEvent mStateEvent = new VoiceStateEvent() {

        // Builds a map of message and state. STOP, END and ERROR report END's state string in
        // lowercase and settle only mFinishPromise; every other state settles only mPromise. A
        // state other than PLAYING, BUFFER or PAUSE leaves out the state key but still resolves
        // mPromise.
        private void resolve(PlayState state, String message) {
            WritableMap resultMap = Arguments.createMap();
            resultMap.putString("message", message);
            if (PlayState.STOP == state || PlayState.END == state || PlayState.ERROR == state) {
                resultMap.putString("state", PlayState.END.getStateString().toLowerCase());
                if (mFinishPromise != null) {
                    mFinishPromise.resolve(resultMap);
                }
                mFinishPromise = null;
            } else {
                if (PlayState.PLAYING == state || PlayState.BUFFER == state) {
                    resultMap.putString("state", PlayState.PLAYING.getStateString().toLowerCase());
                } else if (PlayState.PAUSE == state) {
                    resultMap.putString("state", PlayState.PAUSE.getStateString().toLowerCase());
                }
                if (mPromise != null) {
                    LogUtil.d("gaierlin", "VoiceStateEvent resolve");
                    mPromise.resolve(resultMap);
                }
                // Cleared so a later event finds nothing to settle; the next call must store a new
                // promise.
                mPromise = null;
            }
        }

        // Broadcasts only when start has recorded a module name, which is never cleared, so later
        // pause, resume and stop events also reach that module. START maps to an empty string and
        // is not sent; for example, BUFFER goes out as PLAYING's lowercase string with empty
        // errCode and errMsg.
        private void sendMassage(PlayState state, String errCode, String errMsg) {
            LogUtil.d("gaierlin", "state:" + state + " , errCode:" + errCode + " , errMsg:" + errMsg + " , moduleName:" + mCallModuleName);
            if (TextUtils.isEmpty(mCallModuleName)) {
                return;
            }
            String stateString = "";
            if (PlayState.PLAYING == state || PlayState.BUFFER == state) {
                stateString = PlayState.PLAYING.getStateString().toLowerCase();
            } else if (PlayState.PAUSE == state) {
                stateString = PlayState.PAUSE.getStateString().toLowerCase();
            } else if (PlayState.STOP == state || PlayState.END == state) {
                stateString = PlayState.END.getStateString().toLowerCase();
            } else if (PlayState.ERROR == state) {
                stateString = PlayState.ERROR.getStateString().toLowerCase();
            }

            if (!TextUtils.isEmpty(stateString)) {
                Bundle mBundle = new Bundle();
                mBundle.putString("state", stateString);
                mBundle.putString("errCode", errCode);
                mBundle.putString("errMsg", errMsg);
                AHRNEventManger.getInstance().
                        sendMessage(VOICE_TTS_EVENT, mCallModuleName, mBundle);
            }
        }

        @Override
        public void onEvent(PlayState state, int position, VoiceBean voice) {
            LogUtil.d("gaierlin", "AHRNTTSModule onEvent");
            // START settles nothing and is dropped inside sendMassage; BUFFER skips resolve but is
            // still broadcast as playing.
            if (PlayState.START == state) {
            } else if (PlayState.PLAYING == state) {
                resolve(state, "语音合成，正在播放");
            } else if (PlayState.PAUSE == state) {
                // PAUSE resolves mPromise with the pause state, which is how a pending pause call
                // completes.
                resolve(state, "语音合成播放结束");
            } else if (PlayState.STOP == state || PlayState.END == state) {
                resolve(state, "语音合成播放完成");
            }
            sendMassage(state, "", "");
        }

        @Override
        public void onError(String s, String s1) {
            // Rejects both pending promises with s as code and s1 as message and clears them, then
            // broadcasts ERROR with the same pair.
            if (mPromise != null) {
                LogUtil.d("gaierlin", "VoiceStateEvent reject");
                mPromise.reject(s, s1);
            }
            if (mFinishPromise != null) {
                mFinishPromise.reject(s, s1);
            }

            mPromise = null;
            mFinishPromise = null;
            sendMassage(PlayState.ERROR, s, s1);
        }
    };

    @ReactMethod
    public void create(boolean isShow, Promise promise) {
        // Stored before initTTS, which only posts work, so this promise waits for a later state
        // event or for onError.
        mPromise = promise;
        try {
            mTTS.initTTS(mStateEvent, isShow);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e.getMessage());
            // If initTTS throws, the create promise is rejected through onError with an empty
            // code.
            mStateEvent.onError("", "语音合并列表不能为空**");
        }
    }

    @Override
    public String getName() {
        // Module name seen from JavaScript: the class's simple name.
        return AHRNTTSModule.class.getSimpleName();
    }

    @ReactMethod
    public void start(ReadableArray paramsMap, String moduleName, Promise promise) {
        // Recorded before starting so that state broadcasts for this playback and later ones go to
        // this module.
        mCallModuleName = moduleName;
        start(paramsMap, promise);
    }

    /**
     * paramsMap: ReadableMap
     * |key  | value                         |
     * |-----|-------------------------------|
     * |title| 文章标题|
     * |newsid| 文章ID|
     * |content| 文章内容|
     *
     * @param paramsMap
     */
    private void start(ReadableArray paramsMap, Promise promise) {
        mPromise = promise;
        // Each non-null map becomes one VoiceBean in array order; for example, three entries with
        // the second one null give a two-item list.
        if (paramsMap != null && paramsMap.size() > 0) {
            int count = paramsMap.size();
            List<VoiceBean> listPlayVoice = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ReadableMap voiceMap = paramsMap.getMap(i);
                if (voiceMap == null) {
                    continue;
                }
                String title = voiceMap.getString("title");
                String id = voiceMap.getString("newsid");
                String content = voiceMap.getString("content");
                VoiceBean voiceBean = new VoiceBean();
                voiceBean.setContent(content);
                voiceBean.setTitle(title);
                voiceBean.setID(id);
                listPlayVoice.add(voiceBean);
            }

            // Posts the list to the main thread; the promise resolves later when PLAYING or PAUSE
            // reaches resolve, or is rejected by onError.
            mTTS.start(listPlayVoice);

        } else {
            // A null or empty array rejects the promise at once with an empty code and also
            // broadcasts ERROR to the recorded module.
            mStateEvent.onError("", "语音合并列表不能为空");
        }
    }

    @ReactMethod
    public void pause(Promise promise) {
        LogUtil.d(TAG, "pause");
        // Settled by the next PAUSE or PLAYING state; STOP or END goes to mFinishPromise instead
        // and leaves this promise pending.
        mPromise = promise;
        mTTS.pause();
    }

    @ReactMethod
    public void resume(Promise promise) {
        LogUtil.d(TAG, "resume");
        mPromise = promise;
        mTTS.resume();
    }

    @ReactMethod
    public void stop(Promise promise) {
        LogUtil.d(TAG, "stop");
        // Held apart from mPromise so a pending pause or resume promise is not replaced; it is
        // settled by STOP, END or onError.
        mFinishPromise = promise;
        mTTS.stop();
    }
}
