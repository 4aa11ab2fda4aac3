/*
 * Callback for a tag in a card footer, with all click details carried in a single model object.
 */
package com.calbedor.main.article.listener;

import com.calbedor.card.model.CardFooterTagClickModel;

public interface OnTagClickListener extends ICardViewListener
{
    void onTagClick(CardFooterTagClickModel model);
}
