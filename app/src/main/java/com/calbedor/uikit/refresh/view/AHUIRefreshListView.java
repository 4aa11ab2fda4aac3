/*
 * Binds the generic refreshable container to a plain ListView. The base class obtains the list
 * through createListView, and every list-facing method here forwards to the instance that
 * getListView() returns. The loading footer is added as an ordinary list footer, and the pull
 * header is a ring-animation header view.
 */
package com.calbedor.uikit.refresh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.uikit.refresh.base.AHUIRefreshHeaderView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

public class AHUIRefreshListView extends AHUIRefreshView<ListView> {
    public AHUIRefreshListView(Context context) {
        super(context);
    }

    public AHUIRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHUIRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        // Passing attrs on lets the XML attributes declared on this container also configure the
        // inner list.
        return new ListView(context, attrs);
    }

    @Override
    protected void addLoadingFooterView(View view) {
        getListView().addFooterView(view);
    }

    @Override
    public void setAdapter(ListAdapter mAdapter) {
        // Header and footer views added to the list cause ListView to wrap the adapter, so
        // getAdapter may return that wrapper instead of the adapter passed here.
        getListView().setAdapter(mAdapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return getListView().getAdapter();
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
        // Positions count header views too, so position 0 is the first header when any header is
        // present.
        getListView().setSelection(position);
    }

    public void setSelectionAfterHeaderView() {
        getListView().setSelectionAfterHeaderView();
    }

    public void setEmptyView(View emptyView) {
        getListView().setEmptyView(emptyView);
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        getListView().setHeaderDividersEnabled(headerDividersEnabled);
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        getListView().setFooterDividersEnabled(footerDividersEnabled);
    }

    @Override
    public AHUIRefreshHeaderView getRefreshHeaderView(Context context) {
        return new AHUIRingAnimHeaderView(context);
    }
}
