/*
 * Store of byte arrays keyed by String, with get, set and del.
 */
package com.calbedor.mainlib.littleVideo.utils.net.storage;

/**
 * 记录接口
 */
public interface Recorder {
	public byte[] get(String key);
	public void set(String key, byte[] value);
	public void del(String key);
}
