package com.miravex.autohome.common.view.image.cache.disc;

import android.graphics.Bitmap;

import com.miravex.autohome.common.view.image.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk cache for {@linkplain Bitmap bitmaps}
 */
public interface DiskCache {
	/** Returns root directory of disk cache */
	File getDirectory();

	File get(String imageUri);

	/**
	 * One overload copies a raw stream and reports copy progress to the listener; the other writes
	 * an already decoded bitmap.
	 */
	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	/** Removes image for bitmap from disk cache */
	boolean remove(String imageUri);

	void close();

	void clear();
}
