/*
 * Builds a three-picture advert card from three regions: a simple header and footer inflated from
 * shared layouts, and a `ThreePicAutoFillView` body placed with fixed dp margins. `getViewHolder`
 * creates the holder once and caches it in a view tag, so the card and its holder stay paired
 * while the view is reused. The same holder is also kept in a field so that detaching from the
 * window can tell the holder the card is no longer visible.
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
import com.calbedor.main.club.viewholder.AHThreeImageAdvertCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public class AHThreeImageAdvertCardView extends BaseCardView implements IClubCardViewHolder<AHThreeImageAdvertCardViewHolder> {
    /**
     * Set only by `getViewHolder`; stays null until that method has run, in which case detaching
     * notifies nobody.
     */
    AHThreeImageAdvertCardViewHolder viewHolder;

    public AHThreeImageAdvertCardView(Context context) {
        super(context);
    }

    public AHThreeImageAdvertCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHThreeImageAdvertCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup headerAreaView) {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied; `addView` then gives it the header area's default layout params.
        View headerView = inflate.inflate(R.layout.cardlib_card_simple_header_view, null);
        headerAreaView.addView(headerView);
    }

    @Override
    public void initBodyView(ViewGroup bodyAreaView) {
        ThreePicAutoFillView bodyView = new ThreePicAutoFillView(mContext);
        // The fixed id lets code holding this card find the body view again with `findViewById`.
        bodyView.setId(R.id.three_image_advert_card_body_view);
        // Base spacing unit of 8dp, converted to pixels for the current screen density.
        int autoPadding = ScreenUtils.dpToPxInt(mContext, 8f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sides get twice the unit and the top gets one, so at density 2.0 the body sits 32 px in
        // from each side and 16 px below the header.
        lp.leftMargin = autoPadding * 2;
        lp.rightMargin = lp.leftMargin;
        lp.topMargin = autoPadding;
        bodyView.setLayoutParams(lp);
        bodyAreaView.addView(bodyView);
    }

    @Override
    public void initFooterView(ViewGroup footerAreaView) {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View footerView = inflate.inflate(R.layout.cardlib_card_simple_footer_view, null);
        footerAreaView.addView(footerView);
    }


    @Override
    public AHThreeImageAdvertCardViewHolder getViewHolder() {
        // The tag key is tied to this card type, so a recycled view returns the holder it already
        // has and a new one is built only on the first call.
        viewHolder = (AHThreeImageAdvertCardViewHolder) getTag(R.id.three_image_advert_card_view);
        if (viewHolder == null) {
            viewHolder = new AHThreeImageAdvertCardViewHolder(mContext, this);
            setTag(R.id.three_image_advert_card_view, viewHolder);
        }
        return viewHolder;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewHolder != null) {
            // Lets the holder react to the card leaving the screen; this runs only if a holder was
            // requested while the card was attached.
            viewHolder.onViewInVisibleFromWindow();
        }
    }
}
