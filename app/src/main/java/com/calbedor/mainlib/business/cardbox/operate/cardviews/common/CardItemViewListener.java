/*
 * Single-method callback through which card views report an item click to their owner.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.view.View;

import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * 其他item的点击监听
 */
public interface CardItemViewListener {

	/**
	 * Receives the item's position, the clicked view and the item's data together.
	 */
	void onCardItemClick(int position, View button, CardItemData item);

}
