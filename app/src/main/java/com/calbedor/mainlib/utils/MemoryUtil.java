package com.calbedor.mainlib.utils;

/**
 * 手机的总内存与可用内存，即RN预加载库的MemoryUtil
 */
public class MemoryUtil extends com.calbedor.common.ahrnpreload.util.MemoryUtil {
}
