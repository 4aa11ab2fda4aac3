package com.miravex.autohome.common.bean;

/**
 * 带索引的列表项：与 com.miravex.autohome.business.car.bean.QuickIndexBaseEntity 是同一个类，这里沿用本包的名字
 */
public class QuickIndexBaseEntity extends com.miravex.autohome.business.car.bean.QuickIndexBaseEntity {
}
