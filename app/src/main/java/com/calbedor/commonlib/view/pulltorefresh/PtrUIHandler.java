/*
 * Declares callbacks through which a PtrFrameLayout can report refresh stages and pull position to
 * views.
 */
package com.calbedor.commonlib.view.pulltorefresh;

import com.calbedor.commonlib.view.pulltorefresh.indicator.PtrIndicator;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * Passes whether touch is active, a status byte and the indicator for position.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
