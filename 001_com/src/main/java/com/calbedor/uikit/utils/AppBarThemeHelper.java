package com.calbedor.uikit.utils;

/**
 * The same helper as commonlib's AppBarThemeHelper, under this library's name.
 */
public class AppBarThemeHelper extends com.calbedor.commonlib.tools.AppBarThemeHelper {
}
