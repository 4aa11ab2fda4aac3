/*
 * Measures microphone loudness for a web page. startVolumeMonitor opens an 8 kHz 16-bit
 * AudioRecord and starts a background thread. About every 200 ms that thread reads a buffer, turns
 * its mean square into a decibel-style level, stores it in mValue and hands it to a listener. The
 * loop runs while isGetVoiceRun is set and isReleased is clear, so toggleAudioMic(false) or
 * release() ends it. On exit the thread replaces mValue with the average of all readings and calls
 * release() itself, while a main-thread Handler shows a permission hint toast when recording
 * cannot start.
 */
package com.calbedor.advertsdk.business.rich;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.calbedor.advertsdk.common.util.L;

public class AdvertAudioRecorder {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_PAUSE_RECORDING = 3;
    private static final int MSG_BIND_PREFERENCES = 0;
    private static final int MSG_HINT = 1;
    private static final String TAG = "ad-h5";

    private static final int SAMPLE_RATE_IN_HZ = 8000;

    /**
     * Platform minimum buffer for this rate and format; the same number is used as the AudioRecord
     * buffer size, the short array length and the read length.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    private Object mLock;
    private AudioManager mAudioManager;
    private AudioRecord mAudioRecord;

    /**
     * Shared with the monitor thread: set by startVolumeMonitor and toggleAudioMic(true), cleared
     * by toggleAudioMic(false) or a failed start, and checked before each read.
     */
    private boolean isGetVoiceRun;
    /**
     * Only the constructor sets this false; once release() runs it stays true, so a monitor
     * started later on the same instance stops at its first loop check.
     */
    private boolean isReleased;
    private boolean mGetFocus = false;

    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = null;
    private Context mContext;
    private int mCurrentState = STATE_IDLE;
    /**
     * Running sum of readings for the current run, reset when the thread starts and divided by
     * mCount into mValue when the loop ends.
     */
    private double mTotalVolume = 0;
    private int mCount;
    private double mValue;

    private VolumeListener mVolumeListener;
    /**
     * Bound to the thread that builds the recorder, so messages posted from the monitor thread are
     * handled there; only MSG_HINT has a visible effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HINT) {
                Toast.makeText(mContext, "请打开应用录音或通话录音权限", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public AdvertAudioRecorder(Context context) {
        mContext = context;
        mLock = new Object();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        isReleased = false;

        mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.i(TAG, "<onAudioFocusChange> audio focus changed to " + focusChange);
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    Log.i(TAG, "<onAudioFocusChange> audio focus changed to AUDIOFOCUS_GAIN");
                    mGetFocus = true;
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                        focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    Log.i(TAG, "<onAudioFocusChange> audio focus loss, stop recording");
                    mGetFocus = false;
                }
            }
        };
    }

    public void toggleAudioMic(boolean on) {
        Log.i(TAG, "toggleAudioMic on:" + on);
        // Both directions switch the audio mode to communication; turning on also routes to the
        // speakerphone, while turning off clears isGetVoiceRun, which ends the monitor loop within
        // one read-and-wait cycle.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (on) {
            mAudioManager.setSpeakerphoneOn(true);
            isGetVoiceRun = true;
        } else {
            mAudioManager.setMicrophoneMute(false);
            isGetVoiceRun = false;
        }
    }

    private boolean requestAudioFocus() {
        // A cached true skips the request, so focus is asked for only until it is granted, or
        // again after the focus listener clears it on a loss.
        if (mGetFocus == false) {
            int ret = mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.i(TAG, "<requestAudioFocus> request audio focus fail");
                mGetFocus = false;
            } else {
                Log.i(TAG, "<requestAudioFocus> request audio focus success");
                mGetFocus = true;
            }

        }
        return mGetFocus;
    }

    public void postBindPreferences(int what) {
        // Dropping queued messages of the same kind first keeps at most one of each pending, even
        // when readings arrive faster than the main thread handles them.
        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
        }
        mHandler.obtainMessage(what).sendToTarget();
    }


    /**
     * While monitoring this is the latest reading; after the loop ends it is the mean, e.g.
     * readings 40, 50 and 60 leave 50. Before any reading it is 0.
     */
    public double getVolume() {
        return mValue;
    }

    public void startVolumeMonitor(final VolumeListener listener) {
        Log.i(TAG, "getVolumeLevel start");

        // A run already in progress, or a flag left set by toggleAudioMic(true), makes this call
        // return without starting anything.
        if (isGetVoiceRun) {
            Log.e(TAG, "then is monitor.... return");
            return;
        }

        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null recorder here means construction threw, so no thread starts and no hint is shown.
        if (mAudioRecord == null) {
            Log.e("sound", "mAudioRecord初始化失败");
            return;
        }
        isGetVoiceRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

                short[] buffer = new short[BUFFER_SIZE];
                // A local copy keeps the loop's reference fixed even if release() clears the field
                // from another thread.
                final AudioRecord record = mAudioRecord;
                try {
                    if (record != null) {
                        record.startRecording();
                    }
                } catch (Exception e) {
                    record.release();
                    mAudioRecord = null;
                    isGetVoiceRun = false;
                    postBindPreferences(MSG_HINT);
                    return;
                }
                mCount = 0;
                mTotalVolume = 0;
                while (record != null && !isReleased && isGetVoiceRun && !Thread.currentThread().isInterrupted()) {
                    //r是实际读取的数据长度
                    int r = record.read(buffer, 0, BUFFER_SIZE);
                    // Zero or a negative error code from read ends the run, which then averages
                    // and releases as usual.
                    if (r <= 0) {
                        break;
                    }
                    long v = 0;
                    // 将 buffer 内容取出，进行平方和运算
                    for (int i = 0; i < r; i++) {
                        // Each square is at most 32768 squared, about 1.07e9, which fits an int;
                        // the sum is kept in a long so many samples do not overflow.
                        v += (buffer[i] * buffer[i]);
                    }
                    // 平方和除以读取长度，得到音量大小（分贝）
                    double volume = 10 * Math.log10(v / (double) r);
                    mTotalVolume += volume;
                    mCount++;
                    Log.d(TAG, "分贝值:" + volume);
                    mValue = volume;
                    // The listener is called on this background thread; without one, a message is
                    // posted to the Handler instead.
                    if (null != listener) {
                        listener.OnVolumeCallback(mValue);
                    } else {
                        postBindPreferences(MSG_BIND_PREFERENCES);
                    }
                    // Nothing in this class notifies mLock, so the timed wait acts as a 200 ms
                    // pause between reads; an interrupt is re-flagged so the loop condition sees
                    // it and stops.
                    synchronized (mLock) {
                        try {
                            // 添加时间间隔，实时获取录音音量
                            mLock.wait(200);
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                        }
                    }

                }
                // The count guard avoids dividing by zero when the first read already failed,
                // leaving the last value in place.
                if (mCount > 0) {
                    mValue = mTotalVolume / mCount;
                }
                // Ending the loop always releases the recorder and drops the AudioManager
                // reference.
                release();
            }
        }).start();


    }


    public void release() {
        // Set first so a running loop stops at its next check; microphone mute is cleared only if
        // the speakerphone is on, and any error from stop or release is logged, not thrown.
        isReleased = true;
        try {
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }
            if (mAudioManager != null) {
                if (mAudioManager.isSpeakerphoneOn()) {
                    mAudioManager.setMicrophoneMute(false);
                }
                mAudioManager = null;
            }
        } catch (Exception e) {
            L.e(e);
        }

    }

    public void setVolumeListener(VolumeListener listener) {
        mVolumeListener = listener;
    }

    public interface VolumeListener {
        void OnVolumeCallback(double volume);
    }
}
