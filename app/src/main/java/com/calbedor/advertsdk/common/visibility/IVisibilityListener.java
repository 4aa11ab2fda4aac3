package com.calbedor.advertsdk.common.visibility;

/**
 * Values may repeat, for example from the pager manager, so receivers compare them with their own
 * last state.
 */
public interface IVisibilityListener {
	/**
	 * <p>
	 * 触发广告展现逻辑
	 * <p>
	 * ( 广告展现上报逻辑隔离，便于以后拓展上报的维度，具体需根据实际广告展现调整。 )
	 * 
	 * @param isAdvertVisible
	 *            广告是否可见，可做多种维度拓展
	 */
	void onVisible(boolean isAdvertVisible);
}
