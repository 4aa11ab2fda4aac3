/*
 * Event hooks for a floating ball: tagged clicks, move offsets with a reset flag, position, and
 * removal or show changes with a reason string.
 */
package com.calbedor.floatingball.listener;

public interface FloatingBallEventListener {

    void onClick(String tag);

    void onMove(int offsetX, int offsetY, boolean reset);

    void onPosition(int x, int y);

    void onRemove(String removeReason);

    void onShow(String showReason, boolean isShow);
}
