package com.calbedor.net.core;

/**
 * 用于AHRequest调用AHBaseServant获取parer，parse过程之后的回调
 */
public interface ParseDataCallBack {
	/**
	 * 解析成功回调
	 * @param result 解析结果
	 */
	void parseOk(AHBaseServant.ParseResult result);

	/**
	 * 解析失败回调
	 */
	void parseFailed();
}
