package com.calbedor.uikit.utils;

/**
 * The same helper as commonlib's ColorUtils, under this library's name.
 */
public class ColorUtils extends com.calbedor.commonlib.tools.ColorUtils {
}
