/*
 * Read-only contract giving a recommendation card its main title, subtitle and image URL.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

/**
 * 推荐类型卡数据
 */
public interface IRecommondCardData {
	String getMainTitle();

	String getSubTitle();

	String getImageUrl();
}
