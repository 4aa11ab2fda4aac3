package com.miravex.autohome.common.view.quickindex;

/**
 * The stretch of a list's header image while it is pulled down: the header's bottom follows the
 * finger at 1/2.5 of its travel. The end point is kept by the caller.
 */
public class TouchTool {
    private final int mStartY;

    public TouchTool(int startX, int startY, int endX, int endY) {
        mStartY = startY;
    }

    public int getScrollY(float dy) {
        return (int) (mStartY + dy / 2.5f);
    }
}
