/*
 * Binds a live card model to its view. The four-argument bind runs the base binder, returns early
 * on a null card or view, and otherwise passes the card, listener and top-three flag to the live
 * view holder's bindData. The two-argument form only forwards to the base.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHLiveCardModel;
import com.calbedor.main.club.view.AHLiveCardView;
import com.calbedor.main.club.viewholder.AHLiveCardViewHolder;

/**
 * 直播卡片binder
 */
public class AHLiveCardBinder extends BaseCardViewBinder_v4<AHLiveCardView, AHLiveCardModel> {

    public AHLiveCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHLiveCardView cardView, AHLiveCardModel feedCard) {
        super.bind(cardView, feedCard);
    }

    @Override
    public void bind(AHLiveCardView cardView, AHLiveCardModel feedCard, Object listener, boolean isTop3) {
        super.bind(cardView, feedCard, listener, isTop3);
        if (feedCard == null || cardView == null) {
            return;
        }
        AHLiveCardViewHolder viewHolder = cardView.getViewHolder();
        if (viewHolder != null) {
            viewHolder.bindData(cardView, feedCard, listener, isTop3);
        }
    }
}
