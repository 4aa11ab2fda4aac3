package com.calbedor.mainlib.business.ttssdk.base;

import android.content.Context;

import com.calbedor.mainlib.business.ttssdk.TencentTTSConfiguration;

/**声音播放核心功能
 * 如果要实现
 * 1.开始播放、暂停播放、继续播放、停止播放等功能调用本接口就可以实现 <br/>
 * 2.注意，如果朗读资源更换的话，依然可以使用本接口之方法，只是需要重新设置 start()方法中的 input参数即可
 *
 */
public interface ITTSOption {
	/**
	 * 创建TTS
	 * @param context
	 * @param configuration
	 */
	void createTTS(Context context, TencentTTSConfiguration configuration);

	boolean isPlaying();

	/**
	 * Changing the text to read only needs another start call with new input; ttsListener receives
	 * that run's callbacks.
	 */
	void start(String input, ITTSListener ttsListener);

    void resume();

	void pause();

	void stop();

	void destory();
}
