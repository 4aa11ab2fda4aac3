package com.calbedor.uikit.utils;

/**
 * The same helper as commonlib's ClickUtil, under this library's name.
 */
public class ClickUtil extends com.calbedor.commonlib.tools.ClickUtil {
}
