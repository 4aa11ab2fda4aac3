package com.calbedor.advertsdk.common.visibility;

/**
 * <p>
 * 通用广告展现算法，只要有一个点是可见的就会被认为是展现状态 <b>另外</b> 有特殊的广告展现算法，需要继承 {@link AdvertVisibilityAlgorithm}以实现
 */
public class AdvertCommonAlgorithm implements AdvertVisibilityAlgorithm {

	/**
	 * A null rect means not visible. The out rect must be non-empty, and edges that only touch
	 * still count as visible.
	 */
	@Override
	public boolean isAdvertVisibility(AdvertVisibilityAlgorithmData data) {
		// indicate whether a Rect intersect with the other.
		// return true if they intersect,vice versa
		return data.getInRect() != null && data.getOutRect() != null
				&& data.getOutRect().intersect(data.getInRect());
	}
}
