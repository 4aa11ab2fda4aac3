/*
 * Declares the operations a paged list container exposes: callers report each page's outcome
 * through loadMoreError or loadMoreFinish, and set its scroll listener, footer view, UI handler
 * and load handler.
 */
package com.calbedor.commonlib.view.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {

    public void loadMoreError(int errorCode, String errorMessage);

    public void loadMoreFinish(boolean emptyResult, boolean hasMore);

    public void setShowLoadingForFirstPage(boolean showLoading);

    public void setAutoLoadMore(boolean autoLoadMore);

    public void setOnScrollListener(AbsListView.OnScrollListener l);

    public void setLoadMoreView(View view);

    public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);

    public void setLoadMoreHandler(LoadMoreHandler handler);

}
