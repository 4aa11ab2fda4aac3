/*
 * Keeps the last scroll y and scroll state and forwards each update to registered listeners. A
 * state is sent only when it differs from the stored one. A newly registered listener is first
 * brought up to date with both values when y is nonzero.
 */
package com.calbedor.commonlib.view.refreshableview;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的观察者，把滚动位置和滚动状态分发给所有注册的监听者
 */
public final class NestedScrollObserver {

    public interface ScrollListener {
        int STATE_STRETCH = 0;//拉伸结束
        int STATE_SHRINK = 1;//收缩结束
        int STATE_SHRINK_SCROLLING = 2;//收缩中
        int STATE_STRETCH_SCROLLING = 3;//拉伸中
        int STATE_SCROLLING = 4;//其他平缓滚动中
        public void onScrollState(int state);

        public void onScrollTo(int y);
    }

    private List<ScrollListener> listeners;
    /**
     * Starts at 0, which equals STATE_STRETCH, so a first notifyScrollState(STATE_STRETCH) sends
     * nothing.
     */
    public int currentScrollState = 0; //记录前一次的状态
    public int currentY;

    public NestedScrollObserver() {
        listeners = new ArrayList<>();
    }

    /**
     * 更新Y轴坐标
     */
    public void notify(int y) {
        // Y is stored and sent on every call, even when it is unchanged.
        currentY = y;
        for (ScrollListener sl : listeners) {
            sl.onScrollTo(y);
        }
    }

    public void notifyScrollState(int state) {
        if (currentScrollState != state) {//滚动当前状态中 -> 新的滚动状态
            currentScrollState = state;
            for (ScrollListener sl : listeners) {
                sl.onScrollState(state);
            }

        }
    }

    public void register(ScrollListener sl) {
        // The replay happens only when y is nonzero; the state is then sent unless it is -1.
        if (currentY != 0) {
            sl.onScrollTo(currentY);
            if (currentScrollState != -1) {
                sl.onScrollState(currentScrollState);
            }
        }

        // ArrayList keeps duplicates, so a listener registered twice is called twice per update.
        listeners.add(sl);
    }

    /**
     * 取消注册
     */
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
