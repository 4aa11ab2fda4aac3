/*
 * Receives requests to shift a floating ball by horizontal and vertical deltas.
 */
package com.calbedor.uikit.floating.iface;

/**
 * 浮窗位置移动接口
 */
public interface FloatingBallPosition {

    void updateFloatingBallPosition(int deltaX, int deltaY);


}
