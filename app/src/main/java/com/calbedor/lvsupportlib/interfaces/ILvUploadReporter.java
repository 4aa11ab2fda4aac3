package com.calbedor.lvsupportlib.interfaces;

import java.util.HashMap;

/**
 * 日志上报
 * 
 */
public interface ILvUploadReporter {

	/**
	 * 日志上报
	 * @param httpCode http请求状态码
	 * @param bizCode  业务返回状态码
	 * @param actionName  接口名称
	 * @param param 错误信息
	 */
	void onReport(int httpCode, int bizCode, String actionName, String param);

	/**
	 * Page-view event for the named page; infoMap carries extra key-value fields.
	 */
	void onPvEvent(String pageName, HashMap<String, String> infoMap);
}
