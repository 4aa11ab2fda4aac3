/*
 * Stand-in for the short-video SDK's camera recorder, which no registry serves. No camera or
 * encoder stands behind it: a preview or recording does not start and answers a failure code,
 * and the other settings are kept or ignored.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {
    /** Returned by each call that would need the camera or the encoder. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private VideoCustomProcessListener processListener;

    /** Hands each camera frame to the app for its own processing. */
    public interface VideoCustomProcessListener {
    }

    protected TXUGCRecord(Context context) {
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        processListener = listener;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView preview) {
        return ERROR_NOT_AVAILABLE;
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView preview) {
        return ERROR_NOT_AVAILABLE;
    }

    public void stopCameraPreview() {
    }

    public boolean switchCamera(boolean isFront) {
        return false;
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public int startRecord() {
        return ERROR_NOT_AVAILABLE;
    }

    public int startRecord(String videoOutputPath, String coverOutputPath) {
        return ERROR_NOT_AVAILABLE;
    }

    public int stopRecord() {
        return ERROR_NOT_AVAILABLE;
    }

    public int resumeRecord() {
        return ERROR_NOT_AVAILABLE;
    }

    public int pauseRecord() {
        return ERROR_NOT_AVAILABLE;
    }

    public boolean toggleTorch(boolean enable) {
        return false;
    }

    public void setRecordSpeed(int recordSpeed) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setRenderRotation(int rotation) {
    }

    public int getMaxZoom() {
        return 0;
    }

    public boolean setZoom(int value) {
        return false;
    }

    public void setMute(boolean mute) {
    }

    /** Sets the background music: no player here, so its length is 0. */
    public int setBGM(String path) {
        return 0;
    }

    public boolean playBGMFromTime(int startTime, int endTime) {
        return false;
    }

    public boolean pauseBGM() {
        return false;
    }

    public boolean resumeBGM() {
        return false;
    }

    public boolean stopBGM() {
        return false;
    }

    public boolean setBGMVolume(float volume) {
        return false;
    }

    public void setBeautyDepth(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
    }

    public void setFilter(Bitmap image) {
    }

    public void setFaceScaleLevel(int level) {
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setChinLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setGreenScreenFile(String path, boolean isLoop) {
    }

    public void setMotionTmpl(String path) {
    }

    public void release() {
        recordListener = null;
        processListener = null;
    }
}
