/*
 * Stand-in for the short-video SDK's file reader. No decoder stands behind it, so it can read
 * no video: no info and no frame.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;

public class TXVideoInfoReader {
    private static final TXVideoInfoReader INSTANCE = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance() {
        return INSTANCE;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        return null;
    }

    public Bitmap getSampleImage(long timeMs, String path) {
        return null;
    }
}
