package com.calbedor.mainlib.business.reactnative.view.span;

/**
 * Span touch事件监听器
 */

public interface ISpanTouchListener {

    /**
     * 捕获到当前touch事件的span
     * @param hasSpan 是否有span命中
     */
    public void setSpanHit(boolean hasSpan);

}
