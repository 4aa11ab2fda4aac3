/*
 * Single-method callback contract that an implementer provides to receive the header's click
 * event.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

public interface ActivityHeaderListener {
    /** 点击右侧按钮 */
    void onHeaderRightClick();
}
