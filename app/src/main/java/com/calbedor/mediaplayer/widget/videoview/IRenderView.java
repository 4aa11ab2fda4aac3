package com.calbedor.mediaplayer.widget.videoview;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

/**
 * A view a player draws its video into, sized after the video and the aspect ratio mode.
 */
public interface IRenderView {

    /**
     * The whole video shows inside the view (bars where the ratios differ).
     */
    int AR_ASPECT_FIT_PARENT = 0;
    /**
     * The video fills the view; what is beyond it is cut.
     */
    int AR_ASPECT_FILL_PARENT = 1;
    /**
     * The video keeps its own size, shrunk to fit if too big.
     */
    int AR_ASPECT_WRAP_CONTENT = 2;
    /**
     * The video is stretched to the view.
     */
    int AR_MATCH_PARENT = 3;

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    /**
     * The picture shown now, or null if the view can't give one.
     */
    Bitmap getVideoScreenshot();

    interface ISurfaceHolder {
        void bindToMediaPlayer(IMediaPlayer mp);

        @NonNull
        IRenderView getRenderView();

        /**
         * Whether the surface is gone (the view left the window).
         */
        boolean isDestroyed();
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);

        void onSurfaceUpdated(@NonNull ISurfaceHolder holder);
    }
}
