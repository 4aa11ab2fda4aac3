package com.calbedor.mainlib.business.ui.commonbrowser.bean;

/**
 * 内置浏览器的黑白名单（即应用的BlackWhitleListEntity）
 */
public class BlackWhitleListEntity extends com.miravex.autohome.common.bean.BlackWhitleListEntity {
}
