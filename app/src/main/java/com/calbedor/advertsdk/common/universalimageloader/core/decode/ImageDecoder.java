package com.calbedor.advertsdk.common.universalimageloader.core.decode;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import android.graphics.Bitmap;

import java.io.IOException;

/** Decodes image streams into {@link android.graphics.Bitmap Bitmaps} */
public interface ImageDecoder {
	/**
	 * Decodes image from URI into {@link Bitmap}. Image is sampled if it's
	 * necessary.
	 *
	 * @param decodingInfo
	 *            Needed data for decoding image
	 * @return Decoded bitmap
	 * @throws IOException
	 *             if some I/O exception occurs during image reading
	 */
	Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException;
}
