package com.calbedor.mainlib.littleVideo.utils.net.storage;

import com.calbedor.mainlib.littleVideo.utils.net.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 上传完成后续接口
 */
public interface UpCompletionHandler {
	/**
	 * 结果回调
	 * @param s 唯一的key
	 * @param responseInfo 可以获取当前Http请求的状态码和消息
	 * @param jsonObject 返回的JSON数据的描述
	 */
	void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject);
}
