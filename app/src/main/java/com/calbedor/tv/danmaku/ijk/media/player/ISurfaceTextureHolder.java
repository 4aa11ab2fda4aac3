/*
 * Declares an object whose SurfaceTexture can be set and read, plus a host to release textures to.
 */
package com.calbedor.tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
    void setSurfaceTextureHost(ISurfaceTextureHost holder);
    SurfaceTexture getSurfaceTexture();
    void setSurfaceTexture(SurfaceTexture surfaceTexture);
}
