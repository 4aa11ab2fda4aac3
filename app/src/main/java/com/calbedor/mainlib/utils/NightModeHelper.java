package com.calbedor.mainlib.utils;

/**
 * 夜间模式：把列表条目换成夜间的背景与字色（即应用的NightModeHelper）。
 */
public class NightModeHelper extends com.miravex.autohome.common.view.NightModeHelper {
}
