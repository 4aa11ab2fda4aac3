/*
 * Feedback-click callback for a paged panel, identifying the item, the page position, the chosen
 * tag and the tag's position within that page.
 */
package com.calbedor.main.article.listener;

import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;

public interface OnNegativeExtendDeleteItemListener extends ICardViewBaseListener {
    void onFeedBackItemClick(Object news, int pagePosition, NewFeedbackNegativeElement tag, int tagPosition);
}
