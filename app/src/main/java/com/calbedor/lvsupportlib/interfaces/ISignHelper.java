package com.calbedor.lvsupportlib.interfaces;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 接口签名接口
 * 
 */
public interface ISignHelper {

	/**
	 * 签名
	 * @param params
	 * @param timestamp
	 * @return
	 */
	String getInterfaceSign(List<NameValuePair> params, long timestamp);

	/**
	 * 组装post参数
	 * @param params
	 * @return
	 */
	Map<String, String> makePostParamsWithTimeStamp(Map<String, String> params);
}
