package com.calbedor.webview.util;

/**
 * The toasts of the web views: the app's ToastUtils.
 */
public class ToastUtils extends com.miravex.autohome.common.util.ToastUtils {
}
