/*
 * Checks microphone access by opening a 44100 Hz stereo 16-bit PCM recorder at the minimum buffer
 * size. It returns true only when startRecording leaves the recorder in the RECORDING state. Its
 * settings are public static fields, so changing them affects every test run.
 */
package com.calbedor.business.permission.checker;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 通过进行音频录制来判断录音权限是否获得
 *
 */
public class AudioRecordTest {
    // 音频源：音频输入-麦克风
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    // 用于控制每次采集音频图层多少数据
    public static int bufferSizeInBytes = 0;

    // 录音的采样频率
    public static int sampleRateInHz = 44100;
    // 录音的通道：双声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 音频格式：PCM编码
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public  boolean test() {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);

        // Any exception while starting is swallowed, and the method returns false.
        try {
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            // stop throws IllegalStateException when recording never began, so it is caught here
            // to let release still run.
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
            }
            audioRecord.release();
        }

        return false;
    }


}
