/*
 * Hands the visibility check to the algorithm given at construction and returns its answer
 * unchanged, so strategies such as AdvertCommonAlgorithm can be swapped in.
 */
package com.calbedor.advertsdk.common.visibility;

/**
 * <p>
 * 展现监听代理。可以拓展多种展现上报策略
 */
public class AdvertVisibilityMonitor implements AdvertVisibilityAlgorithm {

	/**
	 * 展现的计算方法，如通用算法（具体见 {@link AdvertCommonAlgorithm }）
	 */
	private AdvertVisibilityAlgorithm visibilityAlgorithm;

	public AdvertVisibilityMonitor(AdvertVisibilityAlgorithm algorithm) {
		visibilityAlgorithm = algorithm;
	}

	@Override
	public boolean isAdvertVisibility(AdvertVisibilityAlgorithmData data) {

		boolean isVisible = visibilityAlgorithm.isAdvertVisibility(data);

		return isVisible;
	}
}
