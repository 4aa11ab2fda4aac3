package com.calbedor.advertsdk.common.visibility;

/**
 * Strategy used by AdvertVisibilityMonitor; AdvertCommonAlgorithm is the any-overlap version.
 */
public interface AdvertVisibilityAlgorithm {
	/**
	 * <p>
	 * 判断广告的数据显示（如是否可见）
	 * @param data
	 *            可以进行显示的基本数据，{@link AdvertVisibilityAlgorithmData }
	 * @return 广告是否可见
	 */
	boolean isAdvertVisibility(AdvertVisibilityAlgorithmData data);
}
