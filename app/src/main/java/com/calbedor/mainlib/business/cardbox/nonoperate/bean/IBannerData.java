/*
 * Read-only contract exposing a single image URL for a banner card.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

/**
 * Banner类型卡数据
 */
public interface IBannerData {
    String getImageUrl();
}
