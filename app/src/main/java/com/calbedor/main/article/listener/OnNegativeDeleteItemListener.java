/*
 * Two callbacks for a card's negative-feedback panel: one fires when an item is deleted, the other
 * when a feedback entry is clicked. Both take identical arguments (the card, the item object, its
 * link, a session id, the chosen tag with its index and two flags about the link), so one handler
 * can share its logic between them.
 */
package com.calbedor.main.article.listener;

import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public interface OnNegativeDeleteItemListener extends ICardViewListener
{
    void onItemDelete(BaseCardView baseCardView,Object news, String url, boolean is3rdApp, int tagIndex, String sessionId, boolean isWebUrl, NewFeedbackNegativeElement tag);
    void onFeedBackItemClick(BaseCardView baseCardView, Object news, String url, boolean is3rdApp, int tagIndex, String sessionId, boolean isWebUrl, NewFeedbackNegativeElement tag);
}
