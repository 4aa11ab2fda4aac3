/*
 * Binds a video card: after the base bind it copies the video id and URL onto the card view, then
 * fills the holder's header, video body, god comment and footer. The body gets the icon, play time
 * and cover image only when both the video info and a first image exist; otherwise it gets empty
 * strings for all three. A null card or view stops after the base bind.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHVideoModel;
import com.calbedor.main.club.view.AHVideoCardView;

/**
 * 卡片框
 * 视频卡片
 *
 */
public class AHVideoCardBinder extends BaseCardViewBinder_v4<AHVideoCardView, AHVideoModel> {

    public AHVideoCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHVideoCardView cardView, AHVideoModel feedCard) {
        super.bind(cardView, feedCard);
    }


    @Override
    public void bind(AHVideoCardView cardView, AHVideoModel feedCard, Object listener, boolean isTop3) {
        super.bind(cardView,feedCard,listener,isTop3);

        if (feedCard == null || cardView == null) {
            return;
        }

        AHVideoCardView.AHVideoCardViewHolder viewHolder = cardView.getViewHolder();

        // The video id and URL are set before the holder check, so they reach the card view even
        // when it has no holder.
        if (feedCard.video != null){
            cardView.setVideoId(feedCard.video.videoid);
            cardView.setVideoUrl(feedCard.video.videourl);
        }

        if (viewHolder != null) {
            viewHolder.userInfoAndFeedBackHeaderView.setData(cardView, listener,feedCard.userinfo,feedCard.feednag,feedCard.getCardType());

            // Needs a non-empty img list with a non-null first element and non-null video info;
            // the cover is the first image's url.
            if (feedCard.img != null && !feedCard.img.isEmpty() && feedCard.img.get(0) != null && feedCard.video!=null) {
                viewHolder.videoBodyView.setData(feedCard.ahTitleTagInfoModel, feedCard.title,feedCard.video.iconurl,feedCard.video.playtime,feedCard.img.get(0).url, isTop3);
            }else{
                // The fallback still binds the title and title tag info, but passes empty strings
                // for icon, play time and cover.
                viewHolder.videoBodyView.setData(feedCard.ahTitleTagInfoModel, feedCard.title,"","","", isTop3);
            }

            viewHolder.videoBodyView.mGodCommentBodyView.setGodComment(feedCard.ahGodReplyInfoModel);
            viewHolder.sourceAndPraiseCommentFootView.setData(cardView,feedCard.tags,feedCard.bizid,listener);
        }
    }
}
