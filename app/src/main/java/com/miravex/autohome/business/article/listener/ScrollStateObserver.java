package com.miravex.autohome.business.article.listener;

import android.widget.AbsListView;

/**
 * @description : 列表滑动监听接口
 */
public interface ScrollStateObserver {
    /**
     * 滑动状态改变
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
