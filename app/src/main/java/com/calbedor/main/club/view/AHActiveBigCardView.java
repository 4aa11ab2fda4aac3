/*
 * Builds an activity card from the three sections BaseCardView asks for: a simple header and an
 * activity body inflated from layouts, and a label-list-and-feedback footer created in code. The
 * footer is given an id for later lookup. getViewHolder keeps one view holder per card in a view
 * tag and builds it, with the card's common callback, on first use.
 */
package com.calbedor.main.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.view.foot.LabelListAndFeedBackFootView;
import com.calbedor.main.club.viewholder.AHActiveBigCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

/**
 * 活动卡片
 */

public class AHActiveBigCardView extends BaseCardView implements IClubCardViewHolder<AHActiveBigCardViewHolder>{

    public AHActiveBigCardView(Context context) {
        super(context);
    }

    public AHActiveBigCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHActiveBigCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with a null parent skips the layout's root params; addView then gives the view
        // the container's default params.
        View simpleHeaderView = inflater.inflate(R.layout.cardlib_card_simple_header_view, null);
        viewGroup.addView(simpleHeaderView);
    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View cardBodyView = inflater.inflate(R.layout.cardlib_activity_card_body_view, null);
        viewGroup.addView(cardBodyView);

    }

    @Override
    public void initFooterView(ViewGroup viewGroup) {
        LabelListAndFeedBackFootView labelListAndFeedBackFootView = new LabelListAndFeedBackFootView(getContext());
        labelListAndFeedBackFootView.setId(R.id.active_card_view_footer);
        viewGroup.addView(labelListAndFeedBackFootView);
    }

    @Override
    public AHActiveBigCardViewHolder getViewHolder() {
        // A missing tag yields null, so the holder is created once and every later call returns
        // the same instance.
        AHActiveBigCardViewHolder viewHolder = (AHActiveBigCardViewHolder) getTag(R.id.active_card_view);
        if (viewHolder == null) {
            viewHolder = new AHActiveBigCardViewHolder(mContext, this, getCardCommonCallback());
            setTag(R.id.active_card_view, viewHolder);
        }
        return viewHolder;
    }
}
