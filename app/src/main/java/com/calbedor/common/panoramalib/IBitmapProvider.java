package com.calbedor.common.panoramalib;

/**
 * Supplies the panorama picture to a GLPanoramaView: load it however suits the host and hand it
 * to the callback when ready.
 */
public interface IBitmapProvider {
    void onProvideBitmap(GLPanoramaView.Callback callback);
}
