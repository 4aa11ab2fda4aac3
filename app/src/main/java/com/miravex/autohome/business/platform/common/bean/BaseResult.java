/*
 * Base for result models: every subclass carries returncode and message, which keep these defaults
 * unless set.
 */
package com.miravex.autohome.business.platform.common.bean;

import java.io.Serializable;

/**
 * 基类
 * 
 * 任何继承BaseResult的数据模型ModelResult均拥有这2个字段
 *
 */
public class BaseResult implements Serializable{

	public int returncode = -123456789;
	public String message = "";
}
