/*
 * Builds a photo album card from a simple inflated header, a three-picture body and a
 * label-list-and-feedback footer. The body and footer are created in code with ids and explicit
 * margins. getViewHolder caches a single holder per card in the tag keyed by album_card_view.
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
import com.calbedor.main.club.view.child.ThreePicAutoFillView;
import com.calbedor.main.club.view.foot.LabelListAndFeedBackFootView;
import com.calbedor.main.club.viewholder.AHAlbumCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

/**
 * 图集卡片
 */

public class AHAlbumCardView extends BaseCardView implements IClubCardViewHolder<AHAlbumCardViewHolder>{

    public AHAlbumCardView(Context context) {
        super(context);
    }

    public AHAlbumCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHAlbumCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The header is inflated with a null parent, as in the other cards, so the container's
        // default params apply when it is added.
        View simpleHeaderView = inflater.inflate(R.layout.cardlib_card_simple_header_view, null);
        viewGroup.addView(simpleHeaderView);
    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {
        // Margins derive from one 8dp unit converted to pixels. At a density where this gives 16
        // px, the body gets 32 px on the left and right and 16 px on top.
        int padding_8dp = ScreenUtils.dpToPxInt(mContext, 8.0F);
        ThreePicAutoFillView threePicAutoFillView = new ThreePicAutoFillView(mContext);
        threePicAutoFillView.setId(R.id.album_card_body_view);
        // The body wraps its content in both directions, so its size comes from
        // ThreePicAutoFillView's own measuring.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = padding_8dp * 2;
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.topMargin = padding_8dp;
        threePicAutoFillView.setLayoutParams(layoutParams);
        viewGroup.addView(threePicAutoFillView);
    }

    @Override
    public void initFooterView(ViewGroup viewGroup) {
        int padding_8dp = ScreenUtils.dpToPxInt(mContext, 8.0F);
        LabelListAndFeedBackFootView labelListAndFeedBackFootView = new LabelListAndFeedBackFootView(getContext());
        labelListAndFeedBackFootView.setId(R.id.album_card_footer_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The footer gets one 8dp unit above and below it and no side margins.
        layoutParams.topMargin = padding_8dp;
        layoutParams.bottomMargin = padding_8dp;
        labelListAndFeedBackFootView.setLayoutParams(layoutParams);
        viewGroup.addView(labelListAndFeedBackFootView);
    }

    @Override
    public AHAlbumCardViewHolder getViewHolder() {
        AHAlbumCardViewHolder viewHolder = (AHAlbumCardViewHolder) getTag(R.id.album_card_view);
        if (viewHolder == null) {
            // Unlike the activity card, this holder is built without the common callback.
            viewHolder = new AHAlbumCardViewHolder(mContext, this);
            setTag(R.id.album_card_view, viewHolder);
        }
        return viewHolder;
    }
}
