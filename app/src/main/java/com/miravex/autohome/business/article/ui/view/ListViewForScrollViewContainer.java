/*
 * Wraps a ListViewForScrollView, inflated from a layout, in a FrameLayout that it fills.
 * onInterceptTouchEvent returns true for every event, so each touch stops at this container and
 * goes to its own onTouchEvent, never reaching the list.
 */
package com.miravex.autohome.business.article.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miravex.autohome.R;

public class ListViewForScrollViewContainer extends FrameLayout {

	private ListViewForScrollView mListView;

	public ListViewForScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ListViewForScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ListViewForScrollViewContainer(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// getContext is used so the list is inflated with the same context as the container.
		mListView = (ListViewForScrollView) LayoutInflater.from(getContext()).inflate(R.layout.lay_listview_for_scrollview, null);
		// The params are given here because inflating with a null root drops
		// the layout's own.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListViewForScrollView getListView() {
		return mListView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting from the first down event on means the child list never receives any touch.
		return true;
	}
}
