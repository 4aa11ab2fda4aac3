package com.calbedor.lvsupportlib.interfaces;

/**
 * 网络响应接口
 * 
 *
 * @param <T>
 */
public interface ResponseListener<T> {
	
	/**
	 * 返回的数据
	 * 
	 * @param data
	 */
	void onReceiveData(T data);

	/**
	 * 出错了
	 * 
	 * @param type
	 * @param error
	 *            详细提示
	 * @param arg1
	 * @param obj
	 */
	void onFailure(int type, String error, int arg1, Object obj);
}
