package com.calbedor.mediaplayer.widget.videoview;

/**
 * The view a video is drawn into.
 */
public enum AHRenderType {
    RENDER_NONE,
    RENDER_SURFACE_VIEW,
    RENDER_TEXTURE_VIEW,
    /**
     * The player picks; a TextureView today.
     */
    RENDER_AUTO
}
