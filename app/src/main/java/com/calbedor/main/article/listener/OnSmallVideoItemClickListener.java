/*
 * Callback for a tap on an item inside a small-video card, giving the item, its position, the card
 * view, the link, a session id and an app flag.
 */
package com.calbedor.main.article.listener;

import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public interface OnSmallVideoItemClickListener extends ICardViewListener
{
    void onItemClick(Object data, int position, BaseCardView baseCardView, String url, boolean is3rdApp, String sessionId);
}
