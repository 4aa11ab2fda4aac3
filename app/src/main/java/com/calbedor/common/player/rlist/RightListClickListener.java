/*
 * Receives the bean of a tapped side-list row after the adapter updates selection.
 */
package com.calbedor.common.player.rlist;

/**
 * 右侧列表接口
 */
public interface RightListClickListener {
    void onClick(RightBean bean);
}
