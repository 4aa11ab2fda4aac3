/*
 * Process-wide singleton recorder that extends TXUGCRecord and adapts it to AHRecordAction. The
 * two preview methods copy fields from the AH config types into new TXRecordCommon configs and
 * call the parent overloads. Recording callbacks reach the AH listener through one private
 * ITXVideoRecordListener, which forwards events and progress and converts the final result. The
 * parts manager wrapper is created lazily on its first request.
 */
package com.calbedor.video.record;

import android.content.Context;
import android.os.Bundle;

import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

public class AHUGCRecord extends TXUGCRecord implements AHRecordAction {
    private static AHUGCRecord instance;
    private AHUGCPartsManager mAHUGCPartsManager;
    private AHRecordCommon.AHVideoRecordListener mAHVideoRecordListener;

    protected AHUGCRecord(Context context) {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance. The instance
     * keeps the Context passed on the first call; contexts passed on later calls are ignored.
     */
    public static synchronized AHUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new AHUGCRecord(context);
        }
        return instance;
    }

    @Override
    public void setAHVideoRecordListener(AHRecordCommon.AHVideoRecordListener listener) {
        mAHVideoRecordListener = listener;
        // Always registers the same internal bridge with the parent; only the AH target changes.
        // Passing null silences the callbacks, because the bridge checks for null before each
        // call.
        setVideoRecordListener(mITXVideoRecordListener);
    }

    @Override
    public AHUGCPartsManager getAHPartsManager() {
        // Not synchronized; the wrapper is built on the first call from getPartsManager() and
        // reused afterwards.
        if (mAHUGCPartsManager == null) {
            mAHUGCPartsManager = new AHUGCPartsManager(getPartsManager());
        }
        return mAHUGCPartsManager;
    }

    @Override
    public int startCameraSimplePreview(AHRecordCommon.AHUGCSimpleConfig config, AHCloudVideoView preview) {
        TXRecordCommon.TXUGCSimpleConfig requestConfig = new TXRecordCommon.TXUGCSimpleConfig();
        requestConfig.videoQuality = config.videoQuality;
        requestConfig.minDuration = config.minDuration;
        requestConfig.maxDuration = config.maxDuration;
        requestConfig.isFront = config.isFront;
        requestConfig.needEdit = config.needEdit;
        // Overload resolution picks the parent's TXUGCSimpleConfig version, so this is not a
        // recursive call.
        return startCameraSimplePreview(requestConfig, preview);
    }

    @Override
    public int startCameraCustomPreview(AHRecordCommon.AHUGCCustomConfig config, AHCloudVideoView preview) {
        TXRecordCommon.TXUGCCustomConfig requestConfig = new TXRecordCommon.TXUGCCustomConfig();
        requestConfig.videoResolution = config.videoResolution;
        requestConfig.minDuration = config.minDuration;
        requestConfig.maxDuration = config.maxDuration;
        requestConfig.videoBitrate = config.videoBitrate;
        requestConfig.videoGop = config.videoGop;
        requestConfig.videoFps = config.videoFps;
        requestConfig.isFront = config.isFront;
        requestConfig.needEdit = config.needEdit;
        return startCameraCustomPreview(requestConfig, preview);
    }

    //回调
    private TXRecordCommon.ITXVideoRecordListener mITXVideoRecordListener = new TXRecordCommon.ITXVideoRecordListener() {
        @Override
        public void onRecordEvent(int event, Bundle param) {
            if (mAHVideoRecordListener != null) {
                mAHVideoRecordListener.onRecordEvent(event, param);
            }
        }

        @Override
        public void onRecordProgress(long milliSecond) {
            if (mAHVideoRecordListener != null) {
                mAHVideoRecordListener.onRecordProgress(milliSecond);
            }
        }

        @Override
        public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
            if (mAHVideoRecordListener != null) {
                // A fresh result object is built on each completion, copying the cover path,
                // message, return code and video path.
                AHRecordCommon.AHRecordResult mRecordResult = new AHRecordCommon.AHRecordResult();
                mRecordResult.coverPath = result.coverPath;
                mRecordResult.descMsg = result.descMsg;
                mRecordResult.retCode = result.retCode;
                mRecordResult.videoPath = result.videoPath;
                mAHVideoRecordListener.onRecordComplete(mRecordResult);
            }
        }
    };

}
