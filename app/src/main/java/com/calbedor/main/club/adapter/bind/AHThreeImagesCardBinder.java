/*
 * Binds a three-image card, after the base bind, through the holder's header, title-and-image body
 * and footer views. The same img collection goes to the body as in the single-image binder, along
 * with the title tag info. The god reply is set on the body. A null card, view or holder stops
 * after the base bind.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHCardThreeImagesModel;
import com.calbedor.main.club.view.AHThreeImagesCardView;

/**
 * 卡片框
 * 三图卡片
 */
public class AHThreeImagesCardBinder extends BaseCardViewBinder_v4<AHThreeImagesCardView, AHCardThreeImagesModel> {

    public AHThreeImagesCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHThreeImagesCardView cardView, AHCardThreeImagesModel feedCard) {
        super.bind(cardView, feedCard);
    }

    @Override
    public void bind(AHThreeImagesCardView cardView, AHCardThreeImagesModel feedCard, Object listener, boolean isTop3) {
        super.bind(cardView,feedCard,listener,isTop3);
        if (feedCard == null || cardView == null) {
            return;
        }
        AHThreeImagesCardView.AHThreeImagesCardViewHolder viewHolder = cardView.getViewHolder();
        if (viewHolder != null) {
            viewHolder.userInfoAndFeedBackHeaderView.setData(cardView, listener,feedCard.userinfo,feedCard.feednag,feedCard.getCardType());
            // isTop3 reaches only the body.
            viewHolder.titleAndPicFillBodyView.setData(feedCard.ahTitleTagInfoModel,feedCard.title,feedCard.img, isTop3);
            viewHolder.titleAndPicFillBodyView.setGodRely(feedCard.ahGodReplyInfoModel);
            viewHolder.sourceAndPraiseCommentFootView.setData(cardView,feedCard.tags,feedCard.bizid,listener);
        }
    }
}
