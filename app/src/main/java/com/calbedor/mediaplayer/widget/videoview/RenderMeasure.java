package com.calbedor.mediaplayer.widget.videoview;

import android.view.View;

/**
 * Measures a render view after its video's size, sample aspect ratio, rotation and the aspect
 * ratio mode of IRenderView.
 */
class RenderMeasure {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotationDegree;
    private int mAspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
    }

    void setVideoRotation(int videoRotationDegree) {
        mVideoRotationDegree = videoRotationDegree;
    }

    void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mAspectRatio == IRenderView.AR_MATCH_PARENT || mVideoWidth <= 0 || mVideoHeight <= 0) {
            mMeasuredWidth = width;
            mMeasuredHeight = height;
            return;
        }
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        float videoRatio = (float) mVideoWidth / mVideoHeight;
        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            videoRatio = videoRatio * mVideoSarNum / mVideoSarDen;
        }
        float viewRatio = specHeight > 0 ? (float) specWidth / specHeight : videoRatio;
        boolean videoWider = videoRatio > viewRatio;
        switch (mAspectRatio) {
            case IRenderView.AR_ASPECT_FILL_PARENT:
                if (videoWider) {
                    width = (int) (specHeight * videoRatio);
                    height = specHeight;
                } else {
                    width = specWidth;
                    height = (int) (specWidth / videoRatio);
                }
                break;
            case IRenderView.AR_ASPECT_WRAP_CONTENT:
                if (mVideoWidth <= specWidth && mVideoHeight <= specHeight) {
                    width = mVideoWidth;
                    height = mVideoHeight;
                    break;
                }
                // too big: shrink like AR_ASPECT_FIT_PARENT
            default:
                if (videoWider) {
                    width = specWidth;
                    height = (int) (specWidth / videoRatio);
                } else {
                    width = (int) (specHeight * videoRatio);
                    height = specHeight;
                }
                break;
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }
}
