/*
 * Fills a NewCarFriendCardView after the base bind, stopping if the view or its cardinfo is
 * missing. Otherwise it hands the whole entity to the holder's bindData, then adds the
 * negative-feedback icon and the extend container for this position.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.view.cardview.NewCarFriendCardView;

/**
 *   车友会内容卡片
 */
public class CarFriendBinder extends BaseCardViewBinder<NewCarFriendCardView, ArticleCardEntity>{
    public CarFriendBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(NewCarFriendCardView cardview, ArticleCardEntity entity,  int position) {
        super.bind(cardview, entity);
        if (cardview == null || entity == null || entity.data == null || entity.data.cardinfo == null) {
            return;
        }
        NewCarFriendCardView.ViewHolder viewHolder = cardview.getViewHolder();
        viewHolder.bindData(entity);
        // The boolean this returns is not used here, unlike binders that pass it to showFooter.
        showNegativeFeedbackIcon(viewHolder, entity);
        setExtendContainer(viewHolder,entity,position);
    }
}
