package com.miravex.autohome.common.view.image.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Provides decoding of images into Bitmap.
 */
public interface ImageDecoder {
    /**
     * Decodes image and returns {@link android.graphics.Bitmap} of decoded image.
     */
    Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException;
}
