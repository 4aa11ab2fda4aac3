/*
 * Base for club card holders; it keeps the card's Context and precomputes pixel sizes for 8, 10
 * and 16 dp.
 */
package com.calbedor.main.club.viewholder;

import android.content.Context;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class BaseClubCardViewHolder {
    public Context mContext;
    public int DP_8;
    public int DP_10;
    public int DP_16;

    /**
     * The view must be non-null, since getContext is called on it first.
     */
    public BaseClubCardViewHolder(View baseCardView) {
        mContext = baseCardView.getContext();
        DP_8 = ScreenUtils.dpToPxInt(mContext, 8);
        DP_10 = ScreenUtils.dpToPxInt(mContext, 10);
        DP_16 = ScreenUtils.dpToPxInt(mContext, 16);
    }

    /**
     * Empty by default; AHThreeImageAdvertCardViewHolder overrides it to restyle its title.
     */
    public void setReadState(boolean hasRead) {

    }


}
