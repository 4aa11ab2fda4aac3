package com.miravex.autohome.common.view.image.utils;

/**
 * The image library's switchable log under this package's name.
 */
public class LogUtil extends com.nostra13.universalimageloader.utils.LogUtil {
}
