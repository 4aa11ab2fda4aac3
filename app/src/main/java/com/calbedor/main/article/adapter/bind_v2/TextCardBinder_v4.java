/*
 * Binds a card with no image: after a reset and read-state update, it sets a two-line,
 * end-ellipsized title built from the model's title and title tag, then sets up the footer.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.card.util.CardLabelUtil;
import com.calbedor.main.article.model.TextSimpleModel;
import com.calbedor.main.article.view.cardview.TextSimpleCardView_v4;

/**
 * 无图卡片
 */
public class TextCardBinder_v4 extends BaseCardViewBinder_v4<TextSimpleCardView_v4, TextSimpleModel> {
    private Context context;

    public TextCardBinder_v4(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void bind(TextSimpleCardView_v4 cardView, TextSimpleModel model, Object uniqueId, boolean isReaded) {
        super.bind(cardView, model, uniqueId, isReaded);
        if (cardView == null || model == null) {
            return;
        }
        cardView.getViewHolder().resetAllViewState();

        cardView.getViewHolder().setReadedState(isReaded);

        // CardLabelUtil combines the plain title with the model's titletag before display.
        cardView.getViewHolder().getTitle().setText(CardLabelUtil.getInstance().getTitle(context, model.title, model.titletag));

        //在这里设置 最好和标题在同一个地方
        cardView.getViewHolder().getTitle().setMaxLines(2);
        cardView.getViewHolder().getTitle().setEllipsize(TextUtils.TruncateAt.END);


        boolean isNegativeVisible = showNegativeFeedbackIcon(cardView.getViewHolder(), model, uniqueId, cardView);
        boolean isMarkVisible = setNewCommonData(cardView.getViewHolder(), model, uniqueId, cardView);
        // The footer mark shows if either the negative-feedback icon or the common data is
        // visible.
        isMarkVisible = isNegativeVisible ? isNegativeVisible : isMarkVisible;
        cardView.getViewHolder().showFooter(isMarkVisible, true);
    }
}
