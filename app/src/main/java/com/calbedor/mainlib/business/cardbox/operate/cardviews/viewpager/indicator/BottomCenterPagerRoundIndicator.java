/*
 * Gives the same dots as BottomCenterPagerIndicator and reuses its getItemView, but with the blue
 * selected and unselected drawables. Spacing stays at 6dp.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;

public class BottomCenterPagerRoundIndicator extends BottomCenterPagerIndicator{

    public BottomCenterPagerRoundIndicator(Context context, String cardType, int position) {
        super(context, cardType, position);
    }

    public BottomCenterPagerRoundIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Only the drawable choice is overridden; the parent's getItemView calls this version, so new
     * dots are blue from the start.
     */
    @Override
    public void setItemChecked(View mItemView, boolean isSelect) {
        // Views that are null or not ImageViews are skipped.
        if (mItemView == null || !(mItemView instanceof ImageView)) {
            return;
        }
        ImageView _img = (ImageView) mItemView;
        if (isSelect) {
            _img.setImageResource(R.drawable.ahcardbox_indicator_blue_item_select);
            // The right margin goes to the shared mLayoutParams and is 6dp in either state.
            mLayoutParams.rightMargin = (int) ScreenUtils.dpToPxInt(mContext, 6);
        } else {
            _img.setImageResource(R.drawable.ahcardbox_indicator_blue_item_no_select);
            mLayoutParams.rightMargin = (int) ScreenUtils.dpToPxInt(mContext, 6);
        }
    }

}
