/*
 * Builds a resizable TextureView for video output and connects its surface life cycle to a
 * SurfaceCallBack. When a texture becomes available, a Surface is wrapped around it and passed on,
 * and the callback's answer to destruction decides who releases the SurfaceTexture.
 */
package com.calbedor.videoplayer.widget.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class AHTextureViewGenerator extends AbsVideoViewGenerator {

    @Override
    public View createVideoView(Context context, AbsVideoViewGenerator.SurfaceCallBack mSurfaceCallBack) {
        AHVideoPlayerResizeTextureView textureView = new AHVideoPlayerResizeTextureView(context);
        textureView.setSurfaceTextureListener(new MySurfaceTextureListener(textureView, mSurfaceCallBack));
        return textureView;
    }

    class MySurfaceTextureListener implements TextureView.SurfaceTextureListener {
        private final View mSurfaceView;
        private final AbsVideoViewGenerator.SurfaceCallBack mSurfaceCallBack;

        public MySurfaceTextureListener(View surfaceView, AbsVideoViewGenerator.SurfaceCallBack surfaceCallBack) {
            this.mSurfaceView = surfaceView;
            this.mSurfaceCallBack = surfaceCallBack;

        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A new Surface is made each time the texture becomes available, for example after the
            // view is attached again.
            Surface surfaceTmp = new Surface(surface);
            mSurfaceCallBack.surfaceCreated(surfaceTmp);
        }

        /**
         * Size changes are not passed on to the callback.
         */
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture, and false leaves
            // that to the callback.
            return mSurfaceCallBack.onSurfaceTextureDestroyed(surface);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
