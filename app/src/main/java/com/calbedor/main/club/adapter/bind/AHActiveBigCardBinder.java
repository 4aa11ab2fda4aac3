/*
 * Binds an active big card model to its view. The four-argument bind runs the base binder first;
 * then, when both card and view are non-null, it passes the card, listener and top-three flag to
 * the view holder's bindData, which fills in the fields. The two-argument bind only forwards to
 * the base.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHActiveBigCardModel;
import com.calbedor.main.club.view.AHActiveBigCardView;
import com.calbedor.main.club.viewholder.AHActiveBigCardViewHolder;

/**
 * 大图活动卡片
 */
public class AHActiveBigCardBinder extends BaseCardViewBinder_v4<AHActiveBigCardView, AHActiveBigCardModel> {

    public AHActiveBigCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHActiveBigCardView cardView, AHActiveBigCardModel feedCard) {
        super.bind(cardView, feedCard);
    }

    @Override
    public void bind(AHActiveBigCardView cardView, AHActiveBigCardModel feedCard, Object listener, boolean isTop3) {
        // The base bind runs before the null check, so it also gets null card or view values.
        super.bind(cardView,feedCard,listener,isTop3);
        if (feedCard == null || cardView == null) {
            return;
        }
        AHActiveBigCardViewHolder viewHolder = cardView.getViewHolder();
        if (viewHolder != null) {
            viewHolder.bindData(cardView, feedCard, listener, isTop3);
        }
    }
}
