package com.miravex.autohome.common.util;

/**
 * MD5 摘要：与 com.calbedor.webview.util.MD5 是同一个类，这里沿用本包的名字
 */
public class MD5 extends com.calbedor.webview.util.MD5 {
}
