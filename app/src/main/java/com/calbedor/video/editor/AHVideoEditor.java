/*
 * Extends the Tencent UGC editor and adapts its callbacks to the app's own listener interfaces.
 * Each setAH...Listener stores the app listener and registers a matching private TX adapter with
 * the base editor. Each adapter checks the stored app listener at callback time and forwards only
 * when it is non-null, so setting a listener to null silences it while the adapter stays
 * registered. Completion results are converted by copying retCode and descMsg into a new
 * AHGenerateResult on each call, so callers never see TX result types.
 */
package com.calbedor.video.editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/**
 * 针对腾讯视频编辑接口再次封装
 */
public class AHVideoEditor extends TXVideoEditer implements AHVideoEditerAction {
    /**
     * These four fields hold the app-level listeners that the TX adapters below read at callback
     * time; a null field means the matching callback is dropped.
     */
    private AHThumbnailListener mAHThumbnailListener;
    private AHVideoProcessListener mAHVideoProcessListener;
    private AHVideoPreviewListener mAHVideoPreviewListener;
    private AHVideoGenerateListener mAHVideoGenerateListener;

    public interface AHThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface AHVideoProcessListener {
        void onProcessProgress(float progress);
        void onProcessComplete(AHVideoEditConstants.AHGenerateResult result);
    }

    public interface AHVideoPreviewListener {
        void onPreviewProgress(int time);
        void onPreviewFinished();
    }

    public interface AHVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(AHVideoEditConstants.AHGenerateResult result);
    }

    public AHVideoEditor(Context context) {
        super(context);
    }

    @Override
    public AHVideoEditConstants.AHVideoInfo getAHVideoInfo() {
        return null;
    }


    @Override
    public void setAHThumbnailListener(AHThumbnailListener listener) {
        mAHThumbnailListener = listener;
        // The adapter, not the app listener, is handed to the base editor, which only accepts TX
        // listener types; the adapter then reads mAHThumbnailListener on every callback.
        setThumbnailListener(mTXThumbnailListener);
    }

    @Override
    public void setAHVideoProcessListener(AHVideoProcessListener listener) {
        this.mAHVideoProcessListener = listener;
        setVideoProcessListener(mTXVideoProcessListener);
    }

    @Override
    public void setAHVideoPreviewListener(AHVideoPreviewListener listener) {
        mAHVideoPreviewListener = listener;
        // The base editor names this setter differently from the other three, but the pattern is
        // the same: store the app listener, then register the adapter.
        setTXVideoPreviewListener(mTXVideoPreviewListener);
    }

    @Override
    public void setAHVideoGenerateListener(AHVideoGenerateListener listener) {
        mAHVideoGenerateListener = listener;
        setVideoGenerateListener(mTXVideoGenerateListener);
    }

    /**
     * Adapters are field-initialized, so they exist before any setter can be called on a
     * constructed editor.
     */
    private TXVideoEditer.TXThumbnailListener mTXThumbnailListener = new TXVideoEditer.TXThumbnailListener() {
        @Override
        public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
            if (mAHThumbnailListener != null) {
                mAHThumbnailListener.onThumbnail(index, timeMs, bitmap);
            }
        }
    };

    private TXVideoEditer.TXVideoPreviewListener mTXVideoPreviewListener = new TXVideoEditer.TXVideoPreviewListener() {
        @Override
        public void onPreviewProgress(int time) {
            if (mAHVideoPreviewListener != null) {
                mAHVideoPreviewListener.onPreviewProgress(time);
            }
        }

        @Override
        public void onPreviewFinished() {
            if (mAHVideoPreviewListener != null) {
                mAHVideoPreviewListener.onPreviewFinished();
            }
        }
    };

    private TXVideoEditer.TXVideoProcessListener mTXVideoProcessListener = new TXVideoProcessListener() {
        @Override
        public void onProcessProgress(float progress) {
            if (mAHVideoProcessListener != null) {
                mAHVideoProcessListener.onProcessProgress(progress);
            }
        }

        @Override
        public void onProcessComplete(TXVideoEditConstants.TXGenerateResult txGenerateResult) {
            if (mAHVideoProcessListener != null) {
                // A fresh result object is built for each completion, and only descMsg and retCode
                // are copied from the TX result; the app listener gets no other fields.
                AHVideoEditConstants.AHGenerateResult mAHGenerateResult = new AHVideoEditConstants.AHGenerateResult();
                mAHGenerateResult.descMsg=txGenerateResult.descMsg;
                mAHGenerateResult.retCode=txGenerateResult.retCode;
                mAHVideoProcessListener.onProcessComplete(mAHGenerateResult);
            }
        }
    };

    private TXVideoEditer.TXVideoGenerateListener mTXVideoGenerateListener = new TXVideoEditer.TXVideoGenerateListener() {
        @Override
        public void onGenerateProgress(float progress) {
            if (mAHVideoGenerateListener != null) {
                mAHVideoGenerateListener.onGenerateProgress(progress);
            }
        }

        @Override
        public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult txGenerateResult) {
            if (mAHVideoGenerateListener != null) {
                // Same conversion as the process adapter: a new AHGenerateResult per completion,
                // carrying only descMsg and retCode.
                AHVideoEditConstants.AHGenerateResult mAHGenerateResult = new AHVideoEditConstants.AHGenerateResult();
                mAHGenerateResult.descMsg=txGenerateResult.descMsg;
                mAHGenerateResult.retCode=txGenerateResult.retCode;
                mAHVideoGenerateListener.onGenerateComplete(mAHGenerateResult);
            }
        }
    };

}
