package com.miravex.autohome.constant;

/**
 * 外部路由
 */
public class PathConstants {

	/**
	 * 用于测试公测权限框架
	 */
	public final static String EXTERNAL_PATH_MAIN_TEST = "/test";
	/**
	 * 用于清除RN数据
	 */
	public final static String EXTERNAL_CLEAR_RN_DATA = "/clearrndata";
}
