/*
 * Forwards an ArticleCardEntity to the SmallVideoTwoCardView holder's bindData once view, entity,
 * data, cardinfo and points are non-null and points holds at least one element. Any failed check
 * hides the card with GONE and returns.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.view.View;

import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.view.cardview.SmallVideoTwoCardView;

public class SmallVideoTwoBinder extends BaseCardViewBinder<SmallVideoTwoCardView, ArticleCardEntity> {
    public SmallVideoTwoBinder(Context context) {
        super(context);
    }
    @Override
    public void bind(SmallVideoTwoCardView cardView, ArticleCardEntity entity, int pos) {
        if(null == cardView || null == entity || null == entity.data || null == entity.data.cardinfo
                || null == entity.data.cardinfo.points || entity.data.cardinfo.points.size() <= 0){
            if(cardView != null){
                cardView.setVisibility(View.GONE);
            }
            return;
        }
        // Nothing else is set here; the holder does all the binding.
        cardView.getViewHolder().bindData(entity);
    }
}
