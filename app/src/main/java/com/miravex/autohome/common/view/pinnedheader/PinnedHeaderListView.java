package com.miravex.autohome.common.view.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;

/**
 * 组头固定的列表：与 com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView 是同一个类，这里沿用老页面的名字
 */
public class PinnedHeaderListView extends AHPinnedHeaderListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinedScrollListener(PinnedSectionedListScrollListener listener) {
        setOnScrollListener(listener);
    }

    /**
     * Told of the list's scrolling, as the list itself is.
     */
    public interface PinnedSectionedListScrollListener extends AbsListView.OnScrollListener {
    }

    /**
     * A click on a row (its section and position in it) or on a section header.
     */
    public abstract static class OnItemClickListener extends AHPinnedHeaderListView.OnItemClickListener {
    }
}
