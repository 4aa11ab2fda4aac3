/*
 * Binds a small-video card: after the base bind it fills the header, then uses only the first
 * element of points for the body, the god comment and the video URL on the card view. There is no
 * footer binding here. The card, view, holder and first point must all be non-null for the body to
 * be bound.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHSmallVideoModel;
import com.calbedor.main.club.view.AHSmallVideoCardView;

/**
 * 小视频卡片
 */
public class AHSmallVideoCardBinder extends BaseCardViewBinder_v4<AHSmallVideoCardView, AHSmallVideoModel> {

    public AHSmallVideoCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHSmallVideoCardView cardView, AHSmallVideoModel feedCard) {
        super.bind(cardView, feedCard);
    }

    @Override
    public void bind(AHSmallVideoCardView cardView, AHSmallVideoModel feedCard, Object listener, boolean isTop3) {
        super.bind(cardView, feedCard, listener, isTop3);
        if (feedCard == null || cardView == null) {
            return;
        }

        AHSmallVideoCardView.AHSmallVideoCardViewHolder viewHolder = cardView.getViewHolder();
        if (viewHolder != null) {
            // The header is bound before the points check, so it is filled even when there are no
            // points.
            viewHolder.userInfoAndFeedBackHeaderView.setData(cardView, listener, feedCard.userinfo, feedCard.feednag, feedCard.getCardType());

            // An empty points list, or a null first point, ends the method after the header, so no
            // body data or video URL is set.
            if (feedCard.points == null || feedCard.points.isEmpty() || feedCard.points.get(0) == null) {
                return;
            }

            viewHolder.smallVideoBodyView.setData(feedCard.ahTitleTagInfoModel, feedCard.points.get(0), isTop3);
            viewHolder.smallVideoBodyView.mGodCommentBodyView.setGodComment(feedCard.ahGodReplyInfoModel);

            // The video URL is set only when the first point has an extendmap.
            if (feedCard.points.get(0).extendmap != null) {
                cardView.setVideoUrl(feedCard.points.get(0).extendmap.videourl);
            }
        }
    }
}
