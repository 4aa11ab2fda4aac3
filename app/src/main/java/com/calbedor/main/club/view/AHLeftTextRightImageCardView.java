/*
 * Builds a card that has only a body: a left-text-right-image view created in code and tagged with
 * live_top_card_body_view so its holder can find it. The header and footer hooks add nothing.
 * getViewHolder stores one holder per card in the tag keyed by live_top_card_view and creates it
 * on the first call.
 */
package com.calbedor.main.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.view.body.LeftTextRightImageBodyView;
import com.calbedor.main.club.viewholder.AHLeftTextRightImageViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

/**
 * 左边文字右边图片卡片
 */

public class AHLeftTextRightImageCardView extends BaseCardView implements IClubCardViewHolder<AHLeftTextRightImageViewHolder>{

    public AHLeftTextRightImageCardView(Context context) {
        super(context);
    }

    public AHLeftTextRightImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHLeftTextRightImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds no views, so the card shows no header section.
     */
    @Override
    public void initHeaderView(ViewGroup viewGroup) {

    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {
        LeftTextRightImageBodyView liveTopCardBody = new LeftTextRightImageBodyView(mContext);
        liveTopCardBody.setId(R.id.live_top_card_body_view);
        viewGroup.addView(liveTopCardBody);
    }

    /**
     * Adds no views, so the card has no footer section.
     */
    @Override
    public void initFooterView(ViewGroup viewGroup) {

    }

    @Override
    public AHLeftTextRightImageViewHolder getViewHolder() {
        AHLeftTextRightImageViewHolder viewHolder = (AHLeftTextRightImageViewHolder) getTag(R.id.live_top_card_view);
        if (viewHolder == null) {
            // Built without the common callback, like the album and live cards.
            viewHolder = new AHLeftTextRightImageViewHolder(mContext, this);
            setTag(R.id.live_top_card_view, viewHolder);
        }
        return viewHolder;
    }

}
