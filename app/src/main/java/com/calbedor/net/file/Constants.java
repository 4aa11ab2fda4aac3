package com.calbedor.net.file;

/**
 * 
 * <b>类功能：</b>HTTP内部参数<br>
 * <b>类描述：</b>内部使用，HTTP内部参数<br>
 * 
 */
class Constants {
	
	/**
	 * 请求超时时间 
	 */
	public static final int REQ_TIMEOUT = 15*1000;
	
	/**
	 * 是否为测试模式
	 */
	static boolean DEBUG = false;
}
