/*
 * Chooses each item's badge in an AHBadgeView from its cardtag and the shared red-dot cache, and
 * records badge clicks into that cache. Every item is keyed under the fixed card type "100" plus
 * its carddatabindid. The header callbacks are empty.
 */
package com.calbedor.mainlib.business.cardbox.operate.redhot;

import android.text.TextUtils;
import android.widget.ImageView;

import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

public class FlexCardViewHotDotListenerImpl implements FlexCardViewHotDotListener {

	private CardRedDotCache mRedDotCache;
	private String cardtype = "100";
	private String businesscardtype = "10000";

	public FlexCardViewHotDotListenerImpl(CardRedDotCache cache){
		mRedDotCache = cache;
	}

	@Override
	public void headerRightHotDotLogic( ImageView hotView,BaseCardEntity cardEntity ) {
	}

	@Override
	public void onHeaderRightHotDotViewClicked(ImageView hotView,BaseCardEntity cardEntity) {
	}

	/**
	 * A missing tag, an empty label or "0" hides the badge; a non-numeric label throws
	 * NumberFormatException from parseInt. Each showBubble call also registers the item as
	 * unclicked in memory.
	 */
	@Override
	public void itemHotDotLogic(final AHBadgeView hotView,CardItemData itemData) {
		/**
		 *      小红点角标=1
		 *      Hot角标=2
		 *      New角标=3
		 *      自定义文字角标=4
		 */
		if( itemData.cardtag != null && !TextUtils.isEmpty( itemData.cardtag.cardlabel ) && Integer.parseInt(itemData.cardtag.cardlabel) != 0 ) {
			if(mRedDotCache == null) {
				hotView.hideBadge();
				return;
			}

			String cardLabel = itemData.cardtag.cardlabel;
			// Label "1" shows a plain dot, "2" the text "Hot", "3" the text "New", and "4" the
			// tag's own text; any other label hides the badge.
			switch (cardLabel){
				case CardRedDotCache.TYPE_HOT:
					if (mRedDotCache.showBubble(cardtype, itemData.carddatabindid,itemData.cardtag.labeltimestamp,itemData.cardtag.cardlabel)) hotView.showCircleDotBadge();
					else hotView.hideBadge();
					break;
				case CardRedDotCache.TYPE_RED:
					if (mRedDotCache.showBubble(cardtype, itemData.carddatabindid,itemData.cardtag.labeltimestamp,itemData.cardtag.cardlabel)) hotView.showTextBadge("Hot",true);
					else hotView.hideBadge();
					break;
				case CardRedDotCache.TYPE_NEW:
					if (mRedDotCache.showBubble(cardtype, itemData.carddatabindid,itemData.cardtag.labeltimestamp,itemData.cardtag.cardlabel)) hotView.showTextBadge("New",true);
					else hotView.hideBadge();
					break;
				case "4":
					// With an empty cardlabelvalue the badge is left as it was.
					if (mRedDotCache.showBubble(cardtype, itemData.carddatabindid,itemData.cardtag.labeltimestamp,itemData.cardtag.cardlabel)){
						if (!TextUtils.isEmpty(itemData.cardtag.cardlabelvalue)) hotView.showTextBadge(itemData.cardtag.cardlabelvalue,true);
					}
					else hotView.hideBadge();
					break;
				default:
					if (hotView != null) {
						hotView.hideBadge();
					}
					break;
			}
			return;
		}
		hotView.hideBadge();
	}

	/**
	 * Hides the badge before the null check; the click then marks the item clicked and saves the
	 * whole cache.
	 */
	@Override
	public void onItemHotDotViewClicked(AHBadgeView hotView,final CardItemData itemData) {
		//角标点击
		hotView.hideBadge();//点击去除角标
		if (itemData == null) {
			return ;
		}

		//红点点击触发
		mRedDotCache.bubbleClick(cardtype,itemData.carddatabindid);
	}

}
