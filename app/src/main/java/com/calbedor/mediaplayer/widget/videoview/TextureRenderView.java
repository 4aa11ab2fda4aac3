package com.calbedor.mediaplayer.widget.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws the video into a TextureView. A player that holds the texture itself (an
 * ISurfaceTextureHolder) keeps it when the view is detached, so playback goes on drawing.
 */
public class TextureRenderView extends TextureView implements IRenderView {

    private final RenderMeasure mMeasure = new RenderMeasure();
    private final List<IRenderCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final SurfaceHolder mSurfaceHolder = new SurfaceHolder();
    private SurfaceTexture mSurfaceTexture;
    private int mWidth;
    private int mHeight;

    public TextureRenderView(Context context) {
        this(context, null);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceTexture = surface;
                mWidth = width;
                mHeight = height;
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceCreated(mSurfaceHolder, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mWidth = width;
                mHeight = height;
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceChanged(mSurfaceHolder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceDestroyed(mSurfaceHolder);
                }
                mSurfaceTexture = null;
                // a texture held by the player is released by the player
                return !mSurfaceHolder.mHeldByPlayer;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceUpdated(mSurfaceHolder);
                }
            }
        });
    }

    public ISurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasure.setVideoSize(videoWidth, videoHeight);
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
        mMeasure.setVideoRotation(degree);
        setRotation(degree);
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
        if (mSurfaceTexture != null) {
            callback.onSurfaceCreated(mSurfaceHolder, mWidth, mHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public Bitmap getVideoScreenshot() {
        return isAvailable() ? getBitmap() : null;
    }

    private class SurfaceHolder implements ISurfaceHolder, ISurfaceTextureHost {

        boolean mHeldByPlayer;

        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp == null) {
                return;
            }
            if (mp instanceof ISurfaceTextureHolder) {
                ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) mp;
                mHeldByPlayer = true;
                textureHolder.setSurfaceTextureHost(this);
                SurfaceTexture kept = textureHolder.getSurfaceTexture();
                if (kept != null && kept != getSurfaceTexture()) {
                    setSurfaceTexture(kept);
                } else {
                    textureHolder.setSurfaceTexture(mSurfaceTexture);
                }
            } else {
                mHeldByPlayer = false;
                mp.setSurface(mSurfaceTexture == null ? null : new Surface(mSurfaceTexture));
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public boolean isDestroyed() {
            return mSurfaceTexture == null;
        }

        @Override
        public void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {
            if (surfaceTexture != null && surfaceTexture != getSurfaceTexture()) {
                surfaceTexture.release();
            }
        }
    }
}
