/*
 * Fills a plain text card. After the base bind, and only when the entity carries card info, the
 * holder is reset and the title is set, capped at two lines with a trailing ellipsis. The
 * inherited helpers then add the negative-feedback icon, the common data and the extend container.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.TextSimpleCardView_V2;

public class TextCardBinder extends BaseCardViewBinder<TextSimpleCardView_V2, ArticleCardEntity> {
    public TextCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(TextSimpleCardView_V2 cardView, ArticleCardEntity entity, int position) {
        super.bind(cardView, entity);

        if (cardView != null && entity != null && entity.data != null && entity.data.cardinfo != null) {

            // Reset runs before every setter below, so it cannot undo them.
            cardView.getViewHolder().resetAllViewState();

            cardView.getViewHolder().getTitle().setText(entity.data.cardinfo.title);
            //限制到2行
            cardView.getViewHolder().getTitle().setMaxLines(2);
            cardView.getViewHolder().getTitle().setEllipsize(TextUtils.TruncateAt.END);

            showNegativeFeedbackIcon(cardView.getViewHolder(), entity);

            setCommonData(cardView.getViewHolder(), entity);
            setExtendContainer(cardView.getViewHolder(), entity, position);
        }
    }

}
