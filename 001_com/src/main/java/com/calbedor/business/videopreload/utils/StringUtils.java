package com.calbedor.business.videopreload.utils;

/**
 * The number-text helpers of commontools, as the video preload uses them.
 */
public class StringUtils extends com.calbedor.commontools.java.StringUtils {
}
