/*
 * Stand-in for the short-video SDK's editor, which no registry serves. No decoder or encoder
 * stands behind it: processing and generating answer a failed result, and no thumbnail or
 * preview frame comes.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class TXVideoEditer {
    /** The result code of a process or generate that could not run. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private TXThumbnailListener thumbnailListener;
    private TXVideoProcessListener processListener;
    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        return ERROR_NOT_AVAILABLE;
    }

    public void setThumbnail(TXVideoEditConstants.TXThumbnail thumbnail) {
    }

    public void setThumbnailListener(TXThumbnailListener listener) {
        thumbnailListener = listener;
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
        processListener = listener;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void setSpeedList(List<TXVideoEditConstants.TXSpeed> speedList) {
    }

    /** The loaded video's info: none is loaded here. */
    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return null;
    }

    public int setBGM(String path) {
        return ERROR_NOT_AVAILABLE;
    }

    public void setBGMStartTime(long startTime, long endTime) {
    }

    public void setBGMVolume(float volume) {
    }

    public void setVideoVolume(float volume) {
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
    }

    public void setFilter(Bitmap image) {
    }

    public void setCutFromTime(long startTime, long endTime) {
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void processVideo() {
        if (processListener != null) {
            processListener.onProcessComplete(failed());
        }
    }

    public void startPlayFromTime(long startTimeMs, long endTimeMs) {
    }

    public void pausePlay() {
    }

    public void resumePlay() {
    }

    public void stopPlay() {
    }

    public void previewAtTime(long timeMs) {
    }

    public void cancel() {
    }

    public void generateVideo(int videoResolution, String videoOutputPath) {
        if (generateListener != null) {
            generateListener.onGenerateComplete(failed());
        }
    }

    public void release() {
        thumbnailListener = null;
        processListener = null;
        previewListener = null;
        generateListener = null;
    }

    private static TXVideoEditConstants.TXGenerateResult failed() {
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = ERROR_NOT_AVAILABLE;
        result.descMsg = "video editing not available";
        return result;
    }
}
