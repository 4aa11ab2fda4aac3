/*
 * Decodes an image file into a Bitmap from the filesystem path of a Uri. It returns null for a
 * null Uri, an empty path or any exception thrown while decoding.
 */
package com.calbedor.emoj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;

public class AssetFileDecoder {

	public static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
		if(uri == null){
			return null;
		}
		options.inJustDecodeBounds = true;
		String path = uri.getPath();
		if(TextUtils.isEmpty(path)){
			return null;
		}
		LogUtils.d("imageDecode:" , "AssetFileDecoder:file:"+path);
		try{
			BitmapFactory.decodeFile(path, options);
			// The first pass only writes the image size into the caller's options. The flag must
			// be cleared so that the second pass returns real pixels.
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}catch (Exception e){
		}
		return null;
	}
}
