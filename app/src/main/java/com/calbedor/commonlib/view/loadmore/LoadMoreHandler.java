/*
 * Callback that asks for the next page and receives the container to report the outcome back to.
 */
package com.calbedor.commonlib.view.loadmore;

public interface LoadMoreHandler {
    public void onLoadMore(LoadMoreContainer loadMoreContainer);
}
