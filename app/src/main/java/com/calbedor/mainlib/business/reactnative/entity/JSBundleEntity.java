package com.calbedor.mainlib.business.reactnative.entity;

/**
 * 本地的一个RN包：模块、版本、最近使用时间与文件（即RN更新库的JSBundleEntity）
 */
public class JSBundleEntity extends com.calbedor.business.rnupdate.entity.JSBundleEntity {
}
