package com.miravex.autohome.common.push;

/**
 * 推送设置：与 com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity 是同一个类，这里沿用本包的名字
 */
public class GenxinSettingEntity extends com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity {
}
