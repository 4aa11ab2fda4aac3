package com.calbedor.plugin.usedcar.constant;

/**
 * The servers the plug-in asks: the app's UrlConstant under the plug-in's name.
 */
public class UrlConstant extends com.calbedor.mainlib.common.constant.UrlConstant {
}
