package com.calbedor.uikit.navtool;

/**
 * State values do not follow stage order: stretched is 0, shrink 1, plain scrolling 4.
 */
public interface ScrollListener {
    //缩小时
    final int STATE_SHRINK = 1;
    //缩小时滚动
    final int STATE_SHRINK_SCROLLING = 2;
    //拉伸时，没有滚动
    final int STATE_STRETCH = 0;
    //拉伸时滚动
    final int STATE_STRETCH_SCROLLING = 3;

    // 正常滚动ing
    final int STATE_SCROLLING = 4;

    /**
     * 监听回调
     *
     * @param state
     */
    void onScrollState(int state);

    /**
     * 滚动位置回调
     *
     * @param scale
     */
    void onScrollTo(int scale);
}
