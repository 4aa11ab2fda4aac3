package com.nostra13.universalimageloader.core.imageaware;

/**
 * 加载过中需要加载大小
 *
 */
public interface LoadImageSize {

    /**
     * 计算宽度
     */
    int computeWidth();

    /**
     * 计算高度
     */
    int computeHeight();
}
