package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.view.View;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView;

/**
 *   横向滚动专题卡片
 */
public class CrossSlideGroupCardBinder extends BaseCardViewBinder<CrossSlideGroupCardView, ArticleCardEntity>{
    public CrossSlideGroupCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(CrossSlideGroupCardView cardview, ArticleCardEntity entity, int position) {

        // Hides the card when there is nothing to show, including a null or empty cardlist. A
        // valid bind sets it visible again, because a recycled view may have been hidden before.
        if (cardview == null || entity == null || entity.data == null || entity.data.cardinfo == null || CollectionUtils.isEmpty(entity.data.cardinfo.cardlist)) {
            if (cardview != null) {
                cardview.setVisibility(View.GONE);
            }
            return;
        }
        try {
            if (cardview != null) {
                cardview.setVisibility(View.VISIBLE);
            }
            cardview.getViewHolder().bindData(entity);
        } catch (Exception e) {
        }
    }
}
