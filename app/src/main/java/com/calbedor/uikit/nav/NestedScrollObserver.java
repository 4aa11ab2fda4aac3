package com.calbedor.uikit.nav;

import com.calbedor.uikit.navtool.ScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把嵌套滚动的位置和状态分发给所有注册的监听者
 */
public final class NestedScrollObserver {

    private final List<ScrollListener> listeners = new ArrayList<>();
    /**
     * The last state sent; a repeated state is not sent again.
     */
    public int currentScrollState = ScrollListener.STATE_STRETCH;
    public int currentY;

    /**
     * 更新Y轴坐标
     */
    public void notify(int y) {
        currentY = y;
        for (ScrollListener sl : new ArrayList<>(listeners)) {
            sl.onScrollTo(y);
        }
    }

    public void notifyScrollState(int state) {
        if (currentScrollState != state) {
            currentScrollState = state;
            for (ScrollListener sl : new ArrayList<>(listeners)) {
                sl.onScrollState(state);
            }
        }
    }

    /**
     * A listener that comes late gets the last position and state at once.
     */
    public void register(ScrollListener sl) {
        if (sl == null || listeners.contains(sl)) {
            return;
        }
        if (currentY != 0) {
            sl.onScrollTo(currentY);
            sl.onScrollState(currentScrollState);
        }
        listeners.add(sl);
    }

    public void unregister(ScrollListener sl) {
        listeners.remove(sl);
    }

    public int getCurrentScrollState() {
        return currentScrollState;
    }

    public int getCurrentY() {
        return currentY;
    }
}
