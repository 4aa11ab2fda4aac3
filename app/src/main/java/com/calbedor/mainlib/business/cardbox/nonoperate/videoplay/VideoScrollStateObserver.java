/*
 * Callback pair with the same signatures as AbsListView.OnScrollListener, fed by the scroll-state
 * relay.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

import android.widget.AbsListView;

public interface VideoScrollStateObserver {
	public void onScrollStateChanged(AbsListView view, int scrollState);
	public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
