/*
 * Declares how the video display view is produced: a subclass builds the View and reports its
 * surface lifecycle back through SurfaceCallBack.
 */
package com.calbedor.videoplayer.widget.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public abstract class AbsVideoViewGenerator {

    public abstract View createVideoView(Context context, SurfaceCallBack surfaceCallback);

    public interface SurfaceCallBack {
        public void surfaceCreated(Surface surface);

        public void surfaceDestroyed(SurfaceHolder holder);

        /**
         * Matches TextureView's listener, where the returned boolean says whether the
         * SurfaceTexture may be released.
         */
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface);
    }
}
