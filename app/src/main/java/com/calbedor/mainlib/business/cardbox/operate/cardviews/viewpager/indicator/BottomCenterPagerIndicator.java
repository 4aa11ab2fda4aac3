/*
 * Supplies the page dots for a ViewPagerIndicator. Each dot is an ImageView that shows the black
 * selected or unselected drawable, and dots are spaced 6dp apart.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;

public class BottomCenterPagerIndicator extends ViewPagerIndicator {

    public BottomCenterPagerIndicator(Context context, String cardType, int position) {
        super(context, cardType, position);
    }

    public BottomCenterPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Creates a new dot and styles it through setItemChecked, which writes mLayoutParams, so
     * setCustomView must already have created them.
     */
    public View getItemView(boolean isSelect) {
        ImageView _view = new ImageView(mContext);
        setItemChecked(_view, isSelect);
        return _view;
    }

    @Override
    public void setItemChecked(View mItemView, boolean isSelect) {
        // Anything other than an ImageView, null included, is ignored.
        if (mItemView == null || !(mItemView instanceof ImageView)) {
            return;
        }
        ImageView _img = (ImageView) mItemView;
        // Both states set the same 6dp right margin on the shared mLayoutParams, which the base
        // class passes to every dot it adds.
        if (isSelect) {
            _img.setImageResource(R.drawable.ahcardbox_indicator_black_item_select);
            mLayoutParams.rightMargin = (int) ScreenUtils.dpToPxInt(mContext, 6);
        } else {
            _img.setImageResource(R.drawable.ahcardbox_indicator_black_item_no_select);
            mLayoutParams.rightMargin = (int) ScreenUtils.dpToPxInt(mContext, 6);
        }
    }

}
