/*
 * Lets callers read or replace a held SurfaceTexture and attach the host that releases it.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
    SurfaceTexture getSurfaceTexture();
    void setSurfaceTexture(SurfaceTexture surfaceTexture);
    void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
