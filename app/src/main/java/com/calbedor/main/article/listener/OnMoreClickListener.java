/*
 * Callback for a card's more action, given the link, the item object, the card view and the card's
 * list position.
 */
package com.calbedor.main.article.listener;

import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public interface OnMoreClickListener extends ICardViewListener
{
    void onMoreClick(String url, Object channelHistoryEntityAH, BaseCardView baseCardView, int position);
}
