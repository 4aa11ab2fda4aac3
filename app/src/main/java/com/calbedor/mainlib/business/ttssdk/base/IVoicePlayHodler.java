/*
 * Contract for a holder that plays a list of VoiceBean items. setData supplies the list and the
 * start position, the remaining methods drive playback, and setVoiceStateEvent registers the state
 * listener.
 */
package com.calbedor.mainlib.business.ttssdk.base;

import com.calbedor.mainlib.business.ttssdk.VoiceBean;

import java.util.List;

/**声音播放核心功能
 * 开始播放、暂停播放、继续播放、停止播放等功能调用本接口就可以实现
 *
 */
public interface IVoicePlayHodler {
	void setData(List<VoiceBean> list, int pos, boolean isCheckTtsSummaryContent);
	void setData(List<VoiceBean> list, int pos);
	void setAutoPlayNext(boolean autoPlayNext);
    void playDesignatedVoice(int pos);
	void start();
    void resume();
	void pause();
	void stop();
	void setVoiceStateEvent(VoiceStateEvent mEvent);

	void setComeFrom(int comeFrom, boolean isAutoPlay);
}
