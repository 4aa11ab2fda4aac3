/*
 * Callback contract that an implementer provides to receive the footer's two separate click
 * events.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

public interface ActivityFooterListener {
    /** 查看更多点击回调 */
    void onFooterMoreClick();
    /** 换一换点击回调 */
    void onFooterOtherClick();
}
