/*
 * A peeking page that accepts touches only in a one-grid-unit-tall corner region past its right
 * edge, and allows leftward scrolling only after a position-plus-velocity test against its left
 * edge; screen tracking is left to the base class.
 */
package com.pingan.anydoor.anydoornew.frame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;

/**
 *
 * 右侧peeking frame
 */
public class RightPeekFrame extends BaseScreenFrame {

    public RightPeekFrame(@NonNull Context context, boolean alignRight) {
        super(context, alignRight);
    }

    @Override
    public boolean isTouchInside(float pointX, float pointY) {
        int gridUnit = ScreenAdapter.getInstance().getGridUnit();
        // The x range is the computeSizeRatio width ending at getRight()+getWidth(). Example:
        // right 1080, width 1080 and a ratio size of 120 give x from 2040 to 2160. The y range is
        // the bottom grid unit.
        return pointX <= getRight()+getWidth()
                && pointX >= getRight()+getWidth()-ScreenAdapter.getInstance().computeSizeRatio(gridUnit, rightSide)
                &&pointY<=getBottom()&&pointY>=getBottom()-gridUnit;
    }

    @Override
    public boolean canScrollLeft(int currentX, int velocityX) {
        // A hidden frame never lets the pager scroll left.
        if (getVisibility() != View.VISIBLE) {
            return false;
        } else {
            // currentX is projected by adding velocityX, and the result must pass left plus the
            // size that ScreenAdapter returns for -1.
            return velocityX+currentX > getLeft()+ScreenAdapter.getInstance().computeSizeRatio(-1, rightSide);
        }
    }

    @Override
    public void onScreenChanged(int newScreen, boolean animated, int duration, int scrollX) {
        super.onScreenChanged(newScreen, animated, duration, scrollX);

    }
}
