package com.miravex.autohome.business.car.bean;

/**
 * The base of the car beans: the common base entity (id, block position, view type) under this
 * package's name.
 */
public class BaseEntity extends com.miravex.autohome.common.bean.BaseEntity {
	private static final long serialVersionUID = 1L;
}
