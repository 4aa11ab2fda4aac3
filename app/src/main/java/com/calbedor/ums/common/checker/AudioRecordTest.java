/*
 * Checks whether the microphone can really be recorded from: it opens an AudioRecord with the
 * shared static settings, starts it and reads back its state. Any exception or any state other
 * than recording counts as not granted, and the recorder is stopped and released in the finally
 * block.
 */
package com.calbedor.ums.common.checker;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordTest {

	public static int audioSource = MediaRecorder.AudioSource.MIC;
	public static int sampleRateInHz = 44100;
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Overwritten on each test() call with the minimum buffer size for the settings above.
	 */
	public static int bufferSizeInBytes = 0;

	public boolean test() {
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

		AudioRecord mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

		boolean isGranted = true;

		try {
			// 开始录音
			mAudioRecord.startRecording();
			int recordingState = mAudioRecord.getRecordingState();
			if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
				isGranted = false;
			}

		} catch (Exception e) {
			isGranted = false;

		} finally {
			try {
				mAudioRecord.stop();
			} catch (IllegalStateException e) {
			}
			mAudioRecord.release();
		}

		return isGranted;
	}
}
