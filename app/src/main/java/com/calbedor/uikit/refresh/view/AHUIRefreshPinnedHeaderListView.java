/*
 * Binds the generic refreshable container to a pinned-header list. The base class obtains the list
 * through createListView, and each list-facing method here forwards to the instance that
 * getListView() returns. The loading footer becomes a list footer, and the pull header is a
 * ring-animation header view.
 */
package com.calbedor.uikit.refresh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.uikit.refresh.base.AHUIRefreshHeaderView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

public class AHUIRefreshPinnedHeaderListView extends AHUIRefreshView<AHPinnedHeaderListView> {
    public AHUIRefreshPinnedHeaderListView(Context context) {
        super(context);
    }

    public AHUIRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHUIRefreshPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public AHUIRefreshHeaderView getRefreshHeaderView(Context context) {
        return new AHUIRingAnimHeaderView(context);
    }

    @Override
    protected AHPinnedHeaderListView createListView(Context context, AttributeSet attrs) {
        // Passing attrs on lets the XML attributes set on this container also reach the
        // pinned-header list.
        return new AHPinnedHeaderListView(context, attrs);
    }

    @Override
    protected void addLoadingFooterView(View view) {
        // The loading footer counts among the footers that getFooterViewsCount reports.
        getListView().addFooterView(view);
    }

    @Override
    public void setAdapter(ListAdapter mAdapter) {
        getListView().setAdapter(mAdapter);
    }


    @Override
    public void addHeaderView(View v) {
        getListView().addHeaderView(v);
    }

    @Override
    public void removeHeaderView(View v) {
        getListView().removeHeaderView(v);
    }

    @Override
    public void addFooterView(View v) {
        getListView().addFooterView(v);
    }

    @Override
    public void removeFooterView(View v) {
        getListView().removeFooterView(v);
    }

    @Override
    public ListAdapter getAdapter(){
        return getListView().getAdapter();
    }

    @Override
    public int getHeaderViewsCount(){
        return getListView().getHeaderViewsCount();
    }

    @Override
    public int getFooterViewsCount(){
        return getListView().getFooterViewsCount();
    }

    /**
     * Offers the two-argument selection of the pinned-header list, which places the given position
     * at the given offset.
     */
    public void setSelection(int position, int offset){
        getListView().setSelection(position, offset);
    }


    public void setDivider(Drawable divider) {
        getListView().setDivider(divider);
    }

    public void setDividerHeight(int height) {
        getListView().setDividerHeight(height);
    }
}
