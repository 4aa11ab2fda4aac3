package com.calbedor.uikit.utils;

/**
 * The same helper as commonlib's ScreenUtils, under this library's name.
 */
public class ScreenUtils extends com.calbedor.commonlib.tools.ScreenUtils {
}
