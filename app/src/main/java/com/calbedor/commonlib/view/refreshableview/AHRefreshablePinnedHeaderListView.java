/*
 * Refreshable wrapper whose inner view is an AHPinnedHeaderListView. It gives RefreshableView a
 * RingAnimHeaderView header, builds the list from the wrapper's XML attributes, and adds the
 * loading footer as a list footer. Adapter, header, footer, divider and count calls all forward
 * directly to getListView().
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;

/**
 * 对于需要下拉刷新、上拉加载更多数据、顶部悬浮的普通 ListView
 * 使用时可以用该类替代掉原始的 ListView
 */
public class AHRefreshablePinnedHeaderListView extends RefreshableView<AHPinnedHeaderListView> {
    public AHRefreshablePinnedHeaderListView(Context context) {
        super(context);
    }

    public AHRefreshablePinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHRefreshablePinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RingAnimHeaderView getRefreshHeaderView(Context context) {
        return new RingAnimHeaderView(context);
    }

    @Override
    protected AHPinnedHeaderListView createListView(Context context, AttributeSet attrs) {
        // Passes the wrapper's attrs through, so list attributes written on this tag in XML apply
        // to the inner pinned-header list.
        return new AHPinnedHeaderListView(context, attrs);
    }

    @Override
    protected void addLoadingFooterView(View loadingFooterView) {
        // The loading footer is added like any other footer, so getFooterViewsCount includes it.
        getListView().addFooterView(loadingFooterView);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    @Override
    public void addHeaderView(View headerView) {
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
    public ListAdapter getAdapter() {
        return getListView().getAdapter();
    }

    @Override
    public int getHeaderViewsCount() {
        return getListView().getHeaderViewsCount();
    }

    @Override
    public int getFooterViewsCount() {
        return getListView().getFooterViewsCount();
    }

    /**
     * Forwards both the position and the offset unchanged to the inner list's two-argument
     * setSelection.
     */
    public void setSelection(int position, int offset) {
        getListView().setSelection(position, offset);
    }

    public void setDivider(Drawable divider) {
        getListView().setDivider(divider);
    }

    public void setDividerHeight(int height) {
        getListView().setDividerHeight(height);
    }
}
