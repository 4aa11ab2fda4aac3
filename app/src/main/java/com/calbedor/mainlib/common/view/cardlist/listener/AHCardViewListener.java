/*
 * Contract between a card list view and its host. It covers pull-to-refresh and load-more switches
 * with their completion calls, list data typed to a CardListData subtype T, divider and video
 * playback settings, and the scroll, refresh and card callbacks. The interface itself fixes no
 * call order.
 */
package com.calbedor.mainlib.common.view.cardlist.listener;

import android.graphics.drawable.Drawable;
import android.widget.AbsListView;

import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.mainlib.common.view.cardlist.model.PVPropertyModel;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

import java.util.List;

/**
 * 卡片 View 相 关 的 listener interface
 * 
 */
public interface AHCardViewListener<T extends CardListData> {

	/**
	 * 设置是否在上部可下拉刷新
	 */
	public void setPullRefreshEnabled(boolean isEnabled);

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete();

	/**
	 * 设置是否在底部可自动加载更多
	 * @param isEnabled
	 */
	public void setLoadMoreEnabled(boolean isEnabled);

	/**
	 * 自动加载更多完成
	 */
	public void onLoadMoreComplete();

	/**
	 * 加载更多时是否在底部展示类似"正在加载" 的提示
	 *
	 * @param b
	 */
	public void setShowFooterWhileLoadMore(boolean b);


	/**
	 * 给列表设置数据
	 * 
	 * @param data
	 */
	public void setData(List<? extends T> data);

	/**
	 * 把静音播放的内容直接点开，直接播放的时候是否开启效果
	 * 
	 * @param f
	 */
	public void setVRAndVideoPlay(boolean f);

	/**
	 * 设置列表中间展示的分割线/注意避免在list 用过程中进行调用
	 */
	public void setDivider(Drawable divider);

	/**
	 * 设置列表中间展示的分割线高度/注意避免在list 用过程中进行调用
	 */
	public void setDividerHeight(int dividerHeight);


	/**
	 * Supplies the page names for light, click and negative events.
	 */
	public void setPVProperty(PVPropertyModel pvPropertyModel);

	public void setOnRefreshListener(AHUIRefreshView.PullToRefreshCallback onRefreshListener);

	void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

	/**
	 * Receives the click interceptions and feedback events for standard cards.
	 */
	void setStandardCardViewListener(StandardCardViewListener StandardCardViewListener);

	/**
	 * Supplies view types, views, clicks and video handling for cards that are not standard.
	 */
	void setNonStandardCardViewListener(NonStandardCardViewListener nonStandardCardViewListener);
}
