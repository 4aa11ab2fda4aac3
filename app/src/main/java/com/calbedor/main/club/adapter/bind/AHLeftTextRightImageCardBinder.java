/*
 * Binds a left-text right-image card: the base binder runs first with all four arguments. If the
 * card and view are both non-null, the view's holder gets the same card, listener and top-three
 * flag through bindData. The two-argument overload only calls the base.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHLeftTextRightImageModel;
import com.calbedor.main.club.view.AHLeftTextRightImageCardView;
import com.calbedor.main.club.viewholder.AHLeftTextRightImageViewHolder;

/**
 * 左文字右图片类型的卡片Binder
 */

public class AHLeftTextRightImageCardBinder extends BaseCardViewBinder_v4<AHLeftTextRightImageCardView, AHLeftTextRightImageModel> {

    public AHLeftTextRightImageCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHLeftTextRightImageCardView cardView, AHLeftTextRightImageModel feedCard) {
        super.bind(cardView, feedCard);
    }

    @Override
    public void bind(AHLeftTextRightImageCardView cardView, AHLeftTextRightImageModel feedCard, Object listener, boolean isTop3) {
        super.bind(cardView, feedCard, listener, isTop3);
        if (feedCard == null || cardView == null) {
            return;
        }
        AHLeftTextRightImageViewHolder viewHolder = cardView.getViewHolder();
        // Binding is skipped when the view returns no holder.
        if (viewHolder != null) {
            viewHolder.bindData(cardView, feedCard, listener, isTop3);
        }
    }
}
