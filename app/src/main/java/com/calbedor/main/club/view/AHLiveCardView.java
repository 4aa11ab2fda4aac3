/*
 * Builds a live broadcast card: a simple header and a live body inflated from layouts, then a
 * label-list-and-feedback footer made in code with an id and margins. getViewHolder caches one
 * holder per card in the tag keyed by live_card_view and creates it on the first call, without the
 * common callback.
 */
package com.calbedor.main.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.club.view.foot.LabelListAndFeedBackFootView;
import com.calbedor.main.club.viewholder.AHLiveCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

/**
 * 直播卡片
 */

public class AHLiveCardView extends BaseCardView implements IClubCardViewHolder<AHLiveCardViewHolder>{

    public AHLiveCardView(Context context) {
        super(context);
    }

    public AHLiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHLiveCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View simpleHeaderView = inflater.inflate(R.layout.cardlib_card_simple_header_view, null);
        viewGroup.addView(simpleHeaderView);
    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The body layout is inflated with a null parent, so its root layout params are dropped
        // and the container's defaults apply when it is added.
        View cardBodyView = inflater.inflate(R.layout.cardlib_live_card_body_view, null);
        viewGroup.addView(cardBodyView);
    }

    @Override
    public void initFooterView(ViewGroup viewGroup) {
        // The footer gets one 8dp unit, converted to pixels, above and below it and none at the
        // sides. Where 8dp is 16 px, both margins are 16 px.
        int padding_8dp = ScreenUtils.dpToPxInt(mContext, 8.0F);
        LabelListAndFeedBackFootView labelListAndFeedBackFootView = new LabelListAndFeedBackFootView(getContext());
        labelListAndFeedBackFootView.setId(R.id.live_card_footer_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = padding_8dp;
        layoutParams.bottomMargin = padding_8dp;
        labelListAndFeedBackFootView.setLayoutParams(layoutParams);
        viewGroup.addView(labelListAndFeedBackFootView);
    }

    @Override
    public AHLiveCardViewHolder getViewHolder() {
        // A missing tag yields null and triggers creation, so repeated calls share one holder.
        AHLiveCardViewHolder viewHolder = (AHLiveCardViewHolder) getTag(R.id.live_card_view);
        if (viewHolder == null) {
            viewHolder = new AHLiveCardViewHolder(mContext, this);
            setTag(R.id.live_card_view, viewHolder);
        }
        return viewHolder;
    }
}
