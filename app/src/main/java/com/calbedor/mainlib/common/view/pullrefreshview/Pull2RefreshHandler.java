package com.calbedor.mainlib.common.view.pullrefreshview;

import android.view.View;

public interface Pull2RefreshHandler {

    /**
     * Check can do refresh or not. For example, the content is empty or the first child is in view.
     */
    boolean checkCanDoRefresh(final Pull2RefreshFrameLayout frame, final View content, final View header);

    /**
     * Receives the frame whose refresh is starting; what gets reloaded is up to the implementer.
     */
    void onRefreshBegin(final Pull2RefreshFrameLayout frame);
}
