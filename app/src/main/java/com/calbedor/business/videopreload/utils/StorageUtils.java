package com.calbedor.business.videopreload.utils;

/**
 * The storage helpers of commontools, as the video preload uses them.
 */
public class StorageUtils extends com.calbedor.commontools.android.StorageUtils {
}
