/*
 * Callbacks for showing load-more state (loading, waiting, finished with empty and has-more flags,
 * or failed), each given the container.
 */
package com.calbedor.commonlib.view.loadmore;

public interface LoadMoreUIHandler {

    public void onLoading(LoadMoreContainer container);

    public void onLoadFinish(LoadMoreContainer container, boolean isEmpty, boolean hasMore,boolean isAutoLoadMore);

    public void onWaitToLoadMore(LoadMoreContainer container);

    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
