/*
 * Adapts a FlexCardView to the BaseCardView interface. The sizing constructor creates the holder
 * and passes rows × columns to the base, so 3 rows of 4 give 12. It then attaches the holder's
 * view at full width to the parent stored by initCardView. setCardData forwards to the holder's
 * bindData.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.base.BaseCardView;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;

public class FlexCardWrapper extends BaseCardView {

    private ViewGroup mParent;
    public CardViewHolder mCardViewHolder;

    public FlexCardWrapper(Context context, int rowConut, int columnCount, float radio) {
        super(context, "14", rowConut * columnCount);
        mCardViewHolder = new FlexCardView(mContext, rowConut, columnCount, radio);
        if (mCardViewHolder == null) {
            return;
        }
        View mCardView = mCardViewHolder.getCardView();
        if (mCardView != null) {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mCardView.setLayoutParams(layoutParams);
            // mParent is assigned only in initCardView, so that has to have run before this line.
            mParent.addView(mCardView);
        }

    }

    /**
     * This constructor creates no holder, so setCardData does nothing.
     */
    public FlexCardWrapper(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void setCardData(BaseCardEntity cardData) {
        if (mCardViewHolder != null) {
            mCardViewHolder.bindData(cardData);
        }
    }

    @Override
    public void initCardView(ViewGroup parent) {
        mParent = parent;
    }
}
