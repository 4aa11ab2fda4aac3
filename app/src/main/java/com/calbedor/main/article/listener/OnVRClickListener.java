/*
 * Callback for a card's VR entry, passing the item, its VR link and the card view.
 */
package com.calbedor.main.article.listener;

import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public interface OnVRClickListener extends ICardViewListener
{
    void onVRClick(Object data, String mUrlVr, BaseCardView baseCardView);

}
