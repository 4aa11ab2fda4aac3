package com.miravex.autohome.business.sale.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A pager adapter over a list that builds its pages like a list adapter: a page that leaves the
 * pager is kept and handed to getView again as convertView. With the infinite loop on, the pager
 * has a very large number of pages and page n shows item n modulo the list's size.
 */
public abstract class RecyclingPagerAdapter<T> extends PagerAdapter {
	protected List<T> mLists = new ArrayList<T>();
	private boolean infiniteLoop;
	private final LinkedList<View> recycledViews = new LinkedList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	public void initData(List<T> list) {
		mLists = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public void setInfiniteLoop(boolean infiniteLoop) {
		this.infiniteLoop = infiniteLoop;
	}

	/**
	 * The index in the list of the item that a pager position shows.
	 */
	public int getPosition(int position) {
		return infiniteLoop && mLists.size() > 0 ? position % mLists.size() : position;
	}

	@Override
	public int getCount() {
		if (mLists.isEmpty()) {
			return 0;
		}
		return infiniteLoop ? Integer.MAX_VALUE : mLists.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = recycledViews.isEmpty() ? null : recycledViews.removeFirst();
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
