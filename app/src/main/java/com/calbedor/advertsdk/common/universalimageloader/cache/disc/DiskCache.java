package com.calbedor.advertsdk.common.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

    File getDirectory();

    /** Returns the file object for incoming URI. */
    File get(String imageUri);

    /**
     * Failures can show up either as a false return or as an IOException.
     */
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    /**
     * Returns whether an entry for the URI was removed.
     */
    boolean remove(String imageUri);

    /** Closes disk cache */
    void close();

    /** Clears disk cache */
    void clear();
}
