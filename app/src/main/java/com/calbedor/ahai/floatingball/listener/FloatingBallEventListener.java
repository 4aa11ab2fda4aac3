/*
 * Receives floating ball events, most of them keyed by a tag string: clicks, visibility changes,
 * removal, moves during a drag and the final drag position.
 */
package com.calbedor.ahai.floatingball.listener;

public interface FloatingBallEventListener {

    /**
     * 点击事件
     */
    void onClick(String tag);

    /**
     * 显示隐藏事件
     */
    void onShow(String tag, boolean isShow);

    /**
     * 销毁事件
     */
    void onRemove(String tag);

    /**
     * 移动位置事件
     *
     * @param isLarge 是否在大区域
     */
    void onMove(int x, int y, boolean isLarge);

    /**
     * 拖动结束事件
     */
    void onPosition(int x, int y);
}
