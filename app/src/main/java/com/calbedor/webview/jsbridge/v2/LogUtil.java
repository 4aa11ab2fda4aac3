package com.calbedor.webview.jsbridge.v2;

/**
 * The JS bridge logs: those of the web views (com.calbedor.webview.util.LogUtil).
 */
public class LogUtil extends com.calbedor.webview.util.LogUtil {
}
