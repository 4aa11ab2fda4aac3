/*
 * Supplies red page dots for ViewPagerIndicator. Each dot is an ImageView that switches between
 * the red selected and unselected drawables, and dots are spaced 10dp apart.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;

public class BottomRightPagerIndicator extends ViewPagerIndicator {

    public BottomRightPagerIndicator(Context context, String cardType, int position) {
        super(context, cardType, position);
    }

    public BottomRightPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a new dot and styles it through setItemChecked; that writes mLayoutParams, so it has
     * to run after setCustomView has created them.
     */
    public View getItemView(boolean isSelect) {
        ImageView _view = new ImageView(mContext);
        setItemChecked(_view, isSelect);
        return _view;
    }

    @Override
    public void setItemChecked(View mItemView, boolean isSelect) {
        if (mItemView == null || !(mItemView instanceof ImageView)) {
            return;
        }
        ImageView _img = (ImageView) mItemView;
        // Only the drawable differs between states; the 10dp right margin, set on the layout
        // params shared by all dots, is wider than the 6dp of the center indicators.
        if (isSelect) {
            _img.setImageResource(R.drawable.ahcardbox_indicator_red_item_select);
            mLayoutParams.rightMargin = (int) ScreenUtils.dpToPxInt(mContext, 10);
        } else {
            _img.setImageResource(R.drawable.ahcardbox_indicator_red_item_no_select);
            mLayoutParams.rightMargin = (int) ScreenUtils.dpToPxInt(mContext, 10);
        }
    }
}
