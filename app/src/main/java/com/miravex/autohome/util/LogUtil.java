package com.miravex.autohome.util;

/**
 * log日志类 under the app's name: mainlib's LogUtil holds it (one isDebug switch for both names).
 */
public class LogUtil extends com.calbedor.mainlib.common.util.LogUtil {
}
