/*
 * Declares a single callback that takes a SurfaceTexture back for release.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
