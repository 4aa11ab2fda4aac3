/*
 * A GridView that tells registered image-load listeners to begin whenever scrolling comes to rest.
 * init installs a scroll listener that calls showMyImg with true when the grid is idle and false
 * during a touch scroll. showMyImg acts only when the adapter is one of two known image adapters.
 */
package com.miravex.autohome.business.club.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.miravex.autohome.business.club.ui.adapter.ImageGridViewAdapter;
import com.miravex.autohome.business.club.ui.adapter.SelectImagesAdapter;
import com.miravex.autohome.common.IF.IimageDoLoadListener;

import java.util.ArrayList;

public class ImagesGridView extends GridView {
	private static String TAG = ImagesGridView.class.getSimpleName();
	/**
	 * Public so callers add their listeners directly; each one gets onBegin, in list order, when
	 * scrolling stops.
	 */
	public ArrayList<IimageDoLoadListener> iimageDoLoadListenerList = new ArrayList<IimageDoLoadListener>();

	public ImagesGridView(Context context) {
		super(context);
		init();
	}

	public ImagesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImagesGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					showMyImg(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					showMyImg(false);
					break;
				// The fling state is ignored, so nothing is called until the grid is idle again.
				default:
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibileItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void showMyImg(boolean flag) {
		if (getAdapter() instanceof ImageGridViewAdapter) {
			((ImageGridViewAdapter) getAdapter()).showImgbyhander = true;
			if (flag) {
				for (int i = 0; i < iimageDoLoadListenerList.size(); i++) {
					iimageDoLoadListenerList.get(i).onBegin();
				}
			}
		} else if (getAdapter() instanceof SelectImagesAdapter) {
			if (flag) {
				for (int i = 0; i < iimageDoLoadListenerList.size(); i++) {
					iimageDoLoadListenerList.get(i).onBegin();
				}
			}
		}
	}
}
