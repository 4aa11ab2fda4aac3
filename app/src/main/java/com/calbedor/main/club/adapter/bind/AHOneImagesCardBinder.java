/*
 * Binds a single-image card by filling the three sub-views of the view's holder after the base
 * bind: the user-info and feedback header, the title-and-image body with its god reply, and the
 * source, praise and comment footer. A null card, view or holder skips everything after the base
 * bind.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHCardOneImagesModel;
import com.calbedor.main.club.view.AHOneImagesCardView;

/**
 * 卡片框
 * 单图卡片
 */
public class AHOneImagesCardBinder extends BaseCardViewBinder_v4<AHOneImagesCardView, AHCardOneImagesModel> {

    public AHOneImagesCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHOneImagesCardView cardView, AHCardOneImagesModel feedCard) {
        super.bind(cardView, feedCard);
    }

    @Override
    public void bind(AHOneImagesCardView cardView, AHCardOneImagesModel feedCard, Object listener, boolean isTop3) {
        super.bind(cardView,feedCard,listener,isTop3);
        if (feedCard == null || cardView == null) {
            return;
        }
        AHOneImagesCardView.AHOneImagesCardViewHolder viewHolder = cardView.getViewHolder();
        if (viewHolder != null) {
            // The header takes the card type from the model's getCardType along with the user info
            // and feedback data.
            viewHolder.userInfoAndFeedBackHeaderView.setData(cardView, listener,feedCard.userinfo,feedCard.feednag,feedCard.getCardType());
            // Only the body gets the isTop3 flag; the header and footer bind without it.
            viewHolder.titleAndPicFillBodyView.setData(feedCard.ahTitleTagInfoModel,feedCard.title,feedCard.img, isTop3);
            viewHolder.titleAndPicFillBodyView.setGodRely(feedCard.ahGodReplyInfoModel);
            viewHolder.sourceAndPraiseCommentFootView.setData(cardView,feedCard.tags,feedCard.bizid,listener);
        }
    }
}
