package com.calbedor.mainlib.littleVideo.utils.net.storage;

/**
 * percent is a double; its scale is not fixed by this interface.
 */
public interface UpProgressHandler {
	/**
	 * 上传进度回调
	 * @param key 回调的id
	 * @param percent 百分比
	 */
	void progress(String key, double percent);
}
