package com.calbedor.commonlib.view.pulltorefresh;

import android.view.View;

/**
 * Decides whether a pull may start a refresh and runs the refresh when it begins.
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     *
     * @param frame
     * @param content
     * @param header
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final PtrFrameLayout frame);
}
