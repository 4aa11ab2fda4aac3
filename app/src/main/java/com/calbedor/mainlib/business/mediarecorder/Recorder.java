package com.calbedor.mainlib.business.mediarecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import com.calbedor.commontools.android.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records AAC (ADTS) audio from the microphone into a "Recording_<time>.aac.tmp" file for
 * RecorderService. Each change of state is reported to the service with RecorderService's
 * STATE_* codes, and each failure with its ERROR_* codes.
 */
public class Recorder {

    private static final String TAG = "SR/Recorder";
    /** Folder under the app's files dir; it must not contain "Recording" (see RecorderService). */
    private static final String DIR_NAME = "sound_record";

    /** Called on the caller's thread, or MediaRecorder's event thread for errors and limits. */
    public interface RecorderListener {
        void onStateChanged(Recorder recorder, int state);

        void onError(Recorder recorder, int error);
    }

    private final Context mContext;
    private final RecorderListener mListener;
    private MediaRecorder mMediaRecorder;
    private File mSampleFile;
    private int mState = RecorderService.STATE_IDLE;

    public Recorder(RecorderService service) {
        mContext = service.getApplicationContext() != null ? service.getApplicationContext() : service;
        mListener = service;
    }

    /** The file of the current or last recording, or null before the first one and after reset. */
    public File getSampleFile() {
        return mSampleFile;
    }

    public String getSampleFilePath() {
        return mSampleFile == null ? null : mSampleFile.getAbsolutePath();
    }

    public int getState() {
        return mState;
    }

    /**
     * Starts a new recording.
     *
     * @param channel     1 for mono, 2 for stereo
     * @param bitRate     bits per second
     * @param sampleRate  samples per second
     * @param maxFileSize the recording stops by itself at this many bytes; 0 or less for no limit
     * @return false if a recording is already running or the recorder could not start
     */
    public boolean startRecording(int channel, int bitRate, int sampleRate, long maxFileSize) {
        if (mState != RecorderService.STATE_IDLE) {
            LogUtils.i(TAG, "<startRecording> not idle: " + mState);
            return false;
        }
        File dir = getRecordDir();
        if (dir == null) {
            mListener.onError(this, RecorderService.ERROR_NO_SD);
            return false;
        }
        String name = "Recording_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".aac.tmp";
        mSampleFile = new File(dir, name);

        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(channel > 0 ? channel : RecorderService.CHANNEL_IN_STEREO);
            if (bitRate > 0) {
                recorder.setAudioEncodingBitRate(bitRate);
            }
            if (sampleRate > 0) {
                recorder.setAudioSamplingRate(sampleRate);
            }
            if (maxFileSize > 0) {
                recorder.setMaxFileSize(maxFileSize);
            }
            recorder.setOutputFile(mSampleFile.getAbsolutePath());
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    LogUtils.e(TAG, "<onError> what = " + what + ", extra = " + extra);
                    release();
                    setState(RecorderService.STATE_IDLE);
                    mListener.onError(Recorder.this, RecorderService.ERROR_RECORDING_FAILED);
                }
            });
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
                            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        LogUtils.i(TAG, "<onInfo> limit reached: " + what);
                        stopRecording();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.e(TAG, "<startRecording> failed: " + e);
            recorder.reset();
            recorder.release();
            mSampleFile.delete();
            mListener.onError(this, RecorderService.ERROR_RECORDER_OCCUPIED);
            return false;
        }
        mMediaRecorder = recorder;
        setState(RecorderService.STATE_RECORDING);
        return true;
    }

    /** Pauses the running recording (Android 7.0 and later); false otherwise. */
    public boolean pauseRecording() {
        if (mState != RecorderService.STATE_RECORDING || mMediaRecorder == null
                || Build.VERSION.SDK_INT < 24) {
            return false;
        }
        try {
            mMediaRecorder.pause();
        } catch (Exception e) {
            LogUtils.e(TAG, "<pauseRecording> failed: " + e);
            return false;
        }
        setState(RecorderService.STATE_PAUSE_RECORDING);
        return true;
    }

    /** Resumes a paused recording into the same file; false if none is paused. */
    public boolean resumeRecording() {
        if (mState != RecorderService.STATE_PAUSE_RECORDING || mMediaRecorder == null
                || Build.VERSION.SDK_INT < 24) {
            return false;
        }
        try {
            mMediaRecorder.resume();
        } catch (Exception e) {
            LogUtils.e(TAG, "<resumeRecording> failed: " + e);
            return false;
        }
        setState(RecorderService.STATE_RECORDING);
        return true;
    }

    /** Goes on with a paused recording when a new start arrives; the same as resumeRecording. */
    public boolean goonRecording() {
        return resumeRecording();
    }

    /**
     * Ends the running or paused recording and reports idle. The sample file is kept for the
     * service to save; false if nothing was recording or the recording held no audio.
     */
    public boolean stopRecording() {
        if (mMediaRecorder == null || mState == RecorderService.STATE_IDLE) {
            return false;
        }
        boolean ok = true;
        try {
            mMediaRecorder.stop();
        } catch (Exception e) {
            // stop throws when no audio was written; the file is then useless.
            LogUtils.e(TAG, "<stopRecording> failed: " + e);
            ok = false;
        }
        release();
        if (!ok && mSampleFile != null) {
            mSampleFile.delete();
        }
        setState(RecorderService.STATE_IDLE);
        return ok;
    }

    /**
     * Drops any recording without reporting, and forgets the sample file (the service deletes it).
     */
    public boolean reset() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception ignored) {
                // nothing recorded
            }
            release();
        }
        mState = RecorderService.STATE_IDLE;
        mSampleFile = null;
        return true;
    }

    private void release() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            } catch (Exception ignored) {
                // already released
            }
            mMediaRecorder = null;
        }
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        mListener.onStateChanged(this, state);
    }

    private File getRecordDir() {
        File base = mContext.getExternalFilesDir(null);
        if (base == null) {
            base = mContext.getFilesDir();
        }
        File dir = new File(base, DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
