/*
 * Binds a text-only card after the base bind by filling the holder's header, text body and footer
 * from the model. The god reply goes to the body's mGodCommentBodyView, not to the body itself. A
 * null card, view or holder ends the method after the base bind.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHCardOneTextModel;
import com.calbedor.main.club.view.AHOneTextCardView;

/**
 * 卡片框
 * 文字卡片
 */
public class AHOneTextCardBinder extends BaseCardViewBinder_v4<AHOneTextCardView, AHCardOneTextModel> {

    public AHOneTextCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHOneTextCardView cardView, AHCardOneTextModel feedCard) {
        super.bind(cardView, feedCard);
    }

    @Override
    public void bind(AHOneTextCardView cardView, AHCardOneTextModel feedCard, Object listener, boolean isTop3) {
        super.bind(cardView,feedCard,listener,isTop3);
        if (feedCard == null || cardView == null) {
            return;
        }

        AHOneTextCardView.AHOneTextCardViewHolder viewHolder = cardView.getViewHolder();
        if (viewHolder != null) {
            viewHolder.userInfoAndFeedBackHeaderView.setData(cardView, listener,feedCard.userinfo,feedCard.feednag,feedCard.getCardType());
            // isTop3 goes only to the text body.
            viewHolder.oneTextViewBodyView.setData(feedCard.ahTitleTagInfoModel,feedCard.title, isTop3);
            viewHolder.oneTextViewBodyView.mGodCommentBodyView.setGodComment(feedCard.ahGodReplyInfoModel);
            // The footer gets the tags and bizid plus the card view and listener.
            viewHolder.sourceAndPraiseCommentFootView.setData(cardView,feedCard.tags,feedCard.bizid,listener);
        }
    }
}
