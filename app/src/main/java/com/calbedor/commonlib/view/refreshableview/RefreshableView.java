/*
 * Abstract base that ties AHUIRefreshView to a list view type T (any AbsListView), so subclasses
 * choose the concrete list; the constructors only forward to the parent and add no state.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.calbedor.uikit.refresh.base.AHUIRefreshView;

public abstract class RefreshableView<T extends AbsListView> extends AHUIRefreshView<T> {

    public RefreshableView(Context context) {
        super(context);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
}
