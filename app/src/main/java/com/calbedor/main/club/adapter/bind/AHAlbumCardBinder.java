/*
 * Binds an album card model to its view. The four-argument bind first runs the base binder; then,
 * only when card and view are both present, it passes everything to the album view holder's
 * bindData. The two-argument overload adds nothing to the base.
 */
package com.calbedor.main.club.adapter.bind;

import android.content.Context;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.club.model.AHAlbumCardModel;
import com.calbedor.main.club.view.AHAlbumCardView;
import com.calbedor.main.club.viewholder.AHAlbumCardViewHolder;

/**
 * 卡片框
 * 相册卡片
 *
 */
public class AHAlbumCardBinder extends BaseCardViewBinder_v4<AHAlbumCardView, AHAlbumCardModel> {

    public AHAlbumCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AHAlbumCardView cardView, AHAlbumCardModel feedCard) {
        super.bind(cardView, feedCard);
    }

    @Override
    public void bind(AHAlbumCardView cardView, AHAlbumCardModel feedCard, Object listener, boolean isTop3) {
        super.bind(cardView,feedCard,listener,isTop3);
        // A null card or view stops binding after the base step.
        if (feedCard == null || cardView == null) {
            return;
        }
        AHAlbumCardViewHolder viewHolder = cardView.getViewHolder();
        if (viewHolder != null) {
            viewHolder.bindData(cardView, feedCard, listener, isTop3);
        }
    }
}
