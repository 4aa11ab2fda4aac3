/*
 * Refreshable wrapper whose inner view is a plain ListView. It gives RefreshableView a
 * RingAnimHeaderView as the pull-to-refresh header, builds the ListView from the wrapper's own XML
 * attributes, and adds the loading footer as an ordinary ListView footer. Every other method
 * forwards directly to getListView(), so adapter, header, footer, divider, selection and
 * empty-view calls behave as they do on ListView.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 对于需要下拉刷新、上拉加载更多数据的普通 ListView
 * 使用时可以用该类替代掉原始的 ListView
 * <p>
 * 参考资料：装饰模式
 */

public class AHRefreshableListView extends RefreshableView<ListView> {
    public AHRefreshableListView(Context context) {
        super(context);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns a new header instance on each call, so callers should not expect a shared header.
     */
    public RingAnimHeaderView getRefreshHeaderView(Context context) {
        return new RingAnimHeaderView(context);
    }

    /**
     * Passes the wrapper's attrs to the ListView, so list attributes written on this tag in XML
     * reach the inner list.
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    /**
     * Uses the ListView footer list, so getFooterViewsCount includes this loading footer.
     */
    protected void addLoadingFooterView(View loadingFooterView) {
        getListView().addFooterView(loadingFooterView);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return getListView().getAdapter();
    }

    @Override
    public void addHeaderView(View headerView) {
        // ListView counts header rows in its positions. Positions seen in item callbacks are
        // therefore offset by getHeaderViewsCount().
        getListView().addHeaderView(headerView);
    }

    @Override
    public void removeHeaderView(View headerView) {
        getListView().removeHeaderView(headerView);
    }

    @Override
    public void addFooterView(View footerView) {
        getListView().addFooterView(footerView);
    }

    @Override
    public void removeFooterView(View footerView) {
        getListView().removeFooterView(footerView);
    }

    @Override
    public int getHeaderViewsCount() {
        return getListView().getHeaderViewsCount();
    }

    @Override
    public int getFooterViewsCount() {
        return getListView().getFooterViewsCount();
    }

    public void setDivider(Drawable divider) {
        getListView().setDivider(divider);
    }

    public void setDividerHeight(int height) {
        getListView().setDividerHeight(height);
    }

    @Override
    public void setSelection(int position) {
        getListView().setSelection(position);
    }

    public void setSelectionAfterHeaderView() {
        getListView().setSelectionAfterHeaderView();
    }

    /**
     * The ListView shows this view in place of the list when the adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        getListView().setEmptyView(emptyView);
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        getListView().setHeaderDividersEnabled(headerDividersEnabled);
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        getListView().setFooterDividersEnabled(footerDividersEnabled);
    }
}
