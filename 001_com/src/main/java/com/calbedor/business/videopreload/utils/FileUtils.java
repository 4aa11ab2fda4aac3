package com.calbedor.business.videopreload.utils;

/**
 * The files helpers of commontools, as the video preload uses them.
 */
public class FileUtils extends com.calbedor.commontools.android.FileUtils {
}
