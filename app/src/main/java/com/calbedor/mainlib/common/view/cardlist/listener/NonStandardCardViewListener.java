/*
 * Callbacks a card list uses for cards outside the standard set. The host supplies view types and
 * views, handles item clicks, releases video while the list scrolls, and starts muted playback.
 */
package com.calbedor.mainlib.common.view.cardlist.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.mainlib.common.view.cardlist.play.AHListVideoView;

public interface NonStandardCardViewListener {

	public int getNonStandardItemViewType(int position, CardListData entity);

	/**
	 * Number of distinct view types that getNonStandardItemViewType can return.
	 */
	public int getNonStandardViewTypeCount();

	public View getNonStandardView(int position, View convertView, ViewGroup parent, CardListData entity);

    public void onNonStandardItemClick(AdapterView<?> parent, View view, int position, long id, CardListData data);

    /**
     * 滑动时释放非标准卡片的视频
     *
     * @param absListView
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param playView
     * @param parentView
     */
    void releaseNonStandardVideoWhenScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                           AHListVideoView playView, View parentView);

    /**
     * Starts muted playback of the card at position in playView.
     */
    void muteNonStandardVideoPlay(AbsListView view, int position, CardListData entity, AHListVideoView playView);
}
