/*
 * Callback for a click on a card's author, passing the link, the item object, the card view and
 * its list position; unlike most card callbacks here it does not extend ICardViewListener.
 */
package com.calbedor.main.article.listener;

import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public interface OnAuthorClickListener {
    public void onAuthorClick(String url, Object channelHistoryEntityAH, BaseCardView baseCardView, int position);
}
