package com.calbedor.mediaplayer.widget.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws the video into a SurfaceView. A SurfaceView can't be turned nor read back, so rotation
 * is ignored and there is no screenshot.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {

    private final RenderMeasure mMeasure = new RenderMeasure();
    private final List<IRenderCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final ISurfaceHolder mSurfaceHolder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setDisplay(mHasSurface ? getHolder() : null);
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public boolean isDestroyed() {
            return !mHasSurface;
        }
    };
    private boolean mHasSurface;
    private int mWidth;
    private int mHeight;

    public SurfaceRenderView(Context context) {
        this(context, null);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new android.view.SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(android.view.SurfaceHolder holder) {
                mHasSurface = true;
                mWidth = getWidth();
                mHeight = getHeight();
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceCreated(mSurfaceHolder, mWidth, mHeight);
                }
            }

            @Override
            public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
                mWidth = width;
                mHeight = height;
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceChanged(mSurfaceHolder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(android.view.SurfaceHolder holder) {
                mHasSurface = false;
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceDestroyed(mSurfaceHolder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasure.setVideoSize(videoWidth, videoHeight);
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            mMeasure.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasure.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasure.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasure.getMeasuredWidth(), mMeasure.getMeasuredHeight());
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.add(callback);
        if (mHasSurface) {
            callback.onSurfaceCreated(mSurfaceHolder, mWidth, mHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public Bitmap getVideoScreenshot() {
        return null;
    }
}
