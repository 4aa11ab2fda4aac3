package com.calbedor.mainlib.business.ttssdk.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ttssdk.TencentTTSConfiguration;
import com.calbedor.mainlib.business.ttssdk.base.ITTSListener;
import com.calbedor.mainlib.business.ttssdk.base.PlayState;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bound service that reads text aloud with the system's text-to-speech engine for the TTS
 * player (ttssdk.VoicePlayManager). The text is read sentence by sentence, so pause() can stop
 * and resume() can go on from the sentence that was being read. Every ITTSListener callback
 * arrives on the main thread.
 */
public class VoicePlayService extends Service {

    private static final String TAG = "ttsplayer";

    private final VoicePlayServiceBinder mBinder = new VoicePlayServiceBinder();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TextToSpeech mTts;
    private boolean mTtsReady;
    private boolean mTtsFailed;

    private final List<String> mSentences = new ArrayList<>();
    private String mText;
    private int mIndex;
    /** Bumped on every start, pause and stop, so callbacks of earlier utterances are dropped. */
    private int mSession;
    private ITTSListener mListener;
    private PlayState mPlayState = PlayState.STOP;
    /** A start() that came before the engine was ready; run once it is. */
    private boolean mStartPending;

    @Override
    public void onCreate() {
        super.onCreate();
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEngineInit(status);
                    }
                });
            }
        });
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSentenceStart(utteranceId);
                    }
                });
            }

            @Override
            public void onDone(final String utteranceId) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSentenceDone(utteranceId);
                    }
                });
            }

            @Override
            public void onError(final String utteranceId) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSentenceError(utteranceId);
                    }
                });
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mSession++;
        mMainHandler.removeCallbacksAndMessages(null);
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
        super.onDestroy();
    }

    /** Reads text from its start, replacing whatever was being read; listener gets this run's callbacks. */
    public void start(String text, ITTSListener listener) {
        mSession++;
        if (mTts != null && mTtsReady) {
            mTts.stop();
        }
        mListener = listener;
        mText = text;
        mSentences.clear();
        mSentences.addAll(split(text));
        mIndex = 0;
        if (mSentences.isEmpty()) {
            mPlayState = PlayState.ERROR;
            if (mListener != null) {
                mListener.onError(text, "empty text");
            }
            return;
        }
        mPlayState = PlayState.START;
        if (mListener != null) {
            mListener.onStart();
        }
        if (mTtsFailed) {
            fail("text-to-speech engine unavailable");
        } else if (!mTtsReady) {
            mStartPending = true;
        } else {
            speakCurrent();
        }
    }

    /** Stops reading and remembers the sentence, for resume(). */
    public void pause() {
        if (!isPlaying()) {
            return;
        }
        mSession++;
        mStartPending = false;
        if (mTts != null) {
            mTts.stop();
        }
        mPlayState = PlayState.PAUSE;
        if (mListener != null) {
            mListener.onPaused();
        }
    }

    /** Goes on from the sentence that pause() stopped in. */
    public void resume() {
        if (mPlayState != PlayState.PAUSE) {
            return;
        }
        mPlayState = PlayState.PLAYING;
        if (mListener != null) {
            mListener.onResumed();
        }
        if (mTtsReady) {
            mSession++;
            speakCurrent();
        } else {
            mStartPending = true;
        }
    }

    public void stop() {
        mSession++;
        mStartPending = false;
        if (mTts != null && mTtsReady) {
            mTts.stop();
        }
        boolean wasActive = mPlayState != PlayState.STOP && mPlayState != PlayState.END;
        mPlayState = PlayState.STOP;
        if (wasActive && mListener != null) {
            mListener.onStop();
        }
    }

    public boolean isPlaying() {
        return mPlayState == PlayState.START || mPlayState == PlayState.PLAYING;
    }

    public PlayState getCurrentPlayState() {
        return mPlayState;
    }

    private void onEngineInit(int status) {
        if (mTts == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            mTtsFailed = true;
            LogUtil.e(TAG, "text-to-speech init failed: " + status);
            if (mStartPending) {
                mStartPending = false;
                fail("text-to-speech engine unavailable");
            }
            return;
        }
        mTtsReady = true;
        mTts.setLanguage(TencentTTSConfiguration.TTS_LANGUAGE == TencentTTSConfiguration.VOICE_LANGUAGE_ENGLISH
                ? Locale.US : Locale.CHINA);
        mTts.setSpeechRate(speechRate(TencentTTSConfiguration.TTS_SPEED));
        if (mStartPending) {
            mStartPending = false;
            mSession++;
            speakCurrent();
        }
    }

    private void speakCurrent() {
        if (mTts == null || mIndex >= mSentences.size()) {
            return;
        }
        String id = mSession + "_" + mIndex;
        Bundle params = new Bundle();
        int result = mTts.speak(mSentences.get(mIndex), TextToSpeech.QUEUE_FLUSH, params, id);
        if (result != TextToSpeech.SUCCESS) {
            fail("speak failed: " + result);
        }
    }

    private boolean isCurrent(String utteranceId) {
        return (mSession + "_" + mIndex).equals(utteranceId);
    }

    private void onSentenceStart(String utteranceId) {
        if (!isCurrent(utteranceId)) {
            return;
        }
        mPlayState = PlayState.PLAYING;
        if (mListener != null) {
            int total = mSentences.size();
            mListener.onProgress(mIndex, total, mIndex * 100 / total);
        }
    }

    private void onSentenceDone(String utteranceId) {
        if (!isCurrent(utteranceId)) {
            return;
        }
        mIndex++;
        if (mIndex < mSentences.size()) {
            speakCurrent();
            return;
        }
        mPlayState = PlayState.END;
        if (mListener != null) {
            mListener.onProgress(mSentences.size(), mSentences.size(), 100);
            mListener.onEnd();
        }
    }

    private void onSentenceError(String utteranceId) {
        if (isCurrent(utteranceId)) {
            fail("speech error in sentence " + mIndex);
        }
    }

    private void fail(String message) {
        mSession++;
        mPlayState = PlayState.ERROR;
        if (mListener != null) {
            mListener.onError(mText, message);
        }
    }

    /** -2 (very slow) … 2 (very fast) to the engine's rate, 1.0 being normal. */
    private static float speechRate(int speed) {
        switch (speed) {
            case -2:
                return 0.6f;
            case -1:
                return 0.8f;
            case 1:
                return 1.25f;
            case 2:
                return 1.5f;
            default:
                return 1.0f;
        }
    }

    /** Sentences of the text, each ending at 。！？!?；; or a line break; blank ones dropped. */
    static List<String> split(String text) {
        List<String> sentences = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return sentences;
        }
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            current.append(c);
            if ("。！？!?；;\n".indexOf(c) >= 0) {
                add(sentences, current);
            }
        }
        add(sentences, current);
        return sentences;
    }

    private static void add(List<String> sentences, StringBuilder current) {
        String s = current.toString().trim();
        if (s.length() > 0) {
            sentences.add(s);
        }
        current.setLength(0);
    }

    public class VoicePlayServiceBinder extends Binder {
        public VoicePlayService getService() {
            return VoicePlayService.this;
        }
    }
}
