/*
 * Abstract base for video creative holders that adds only the expand-listener contract to the base
 * item holder and forces subclasses to handle actions.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;

import com.calbedor.advertsdk.business.view.common.AbsExpandableLayout;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

public abstract class AbsVideoViewHolder extends AdvertItemLayoutBaseHolder implements AbsExpandableLayout.ExpandListener {
    public AbsVideoViewHolder(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Redeclared abstract so each concrete video holder must supply its own action handling.
     */
    @Override
    public abstract void onAction(int action);
}
