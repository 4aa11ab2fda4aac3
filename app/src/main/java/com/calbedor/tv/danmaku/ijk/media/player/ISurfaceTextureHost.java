/*
 * Declares one callback that receives a SurfaceTexture handed over for release.
 */
package com.calbedor.tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    public void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
