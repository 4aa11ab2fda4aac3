package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.widget.ImageView;

import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * Callbacks that let the host draw and react to red dots on flex items and on the header's right
 * corner. FlexCardView hands one instance to both the header and the adapter.
 */
public interface FlexCardViewHotDotListener {

	/**
	 * on flex item view clicked return the hot view and its entity
	 * 
	 * @param badgeView
	 * @param data
	 */
	void onItemHotDotViewClicked(AHBadgeView badgeView, CardItemData data);

	/**
	 * red dot logic
	 * 
	 * @param badgeView
	 * @param cardItemData
	 */
	void itemHotDotLogic(AHBadgeView badgeView, CardItemData cardItemData);

	/**
	 * header right red dot logic
	 * 
	 * @param headerRightHoround
	 * @param cardEntity
	 */
	void headerRightHotDotLogic(ImageView headerRightHoround,
			BaseCardEntity cardEntity);

	/**
	 * on header right red dot clicked
	 * 
	 * @param headerRightHoround
	 * @param cardEntity
	 */
	void onHeaderRightHotDotViewClicked(ImageView headerRightHoround,
			BaseCardEntity cardEntity);

}
