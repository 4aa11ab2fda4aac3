package com.calbedor.mainlib.business.reactnative.module;

/**
 * The main library's LogUtil, under the name the RN modules import.
 */
public class LogUtil extends com.calbedor.mainlib.common.util.LogUtil {
}
