package com.miravex.autohome.common.bean;

/**
 * 启动提示弹窗：与 com.calbedor.mainlib.common.bean.AlertEntity 是同一个类，这里沿用本包的名字
 */
public class AlertEntity extends com.calbedor.mainlib.common.bean.AlertEntity {

    private static final long serialVersionUID = 1L;
}
