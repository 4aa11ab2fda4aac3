/*
 * A process-wide relay that forwards list scroll callbacks to at most one registered
 * ScrollStateObserver. Registering replaces the previous observer and unregistering clears it.
 */
package com.miravex.autohome.business.article.listener;

import android.widget.AbsListView;

/**
 * @description : 滑动监听
 */
public class ScrollStateObserable {

    private ScrollStateObserable() {

    }

    public static ScrollStateObserable getInstance() {
        // The holder class is initialized on the first call, so the class loader creates the
        // single instance lazily and exactly once.
        return ScrollStateObserableHodler.INSTANCE;
    }

    private ScrollStateObserver mScrollStateObServer;

    /**
     * @Description : 注册滑动监听
     */
    public void registerObserve(ScrollStateObserver observe) {
        mScrollStateObServer = observe;
    }

    /**
     * @Description : 解除注册滑动监听
     */
    public void unRegisterObserve() {
        mScrollStateObServer = null;
    }

    public void notifyOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Does nothing when no observer is registered. Exceptions thrown by the observer are
        // printed and swallowed, so they never reach the scrolling list.
        try {
            if (mScrollStateObServer != null) {
                mScrollStateObServer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static class ScrollStateObserableHodler {
        private static final ScrollStateObserable INSTANCE = new ScrollStateObserable();
    }
}
