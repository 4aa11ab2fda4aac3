/*
 * Abstract AHMainDrawer that follows the app's skin. On attach it applies the current skin once,
 * then registers with the application's skin observable so later changes reach onSkinChanged; on
 * detach it unregisters. onSkinChanged passes to skinchange, so subclasses that override it should
 * call super to keep that step.
 */
package com.calbedor.mainlib.common.view.drawerview;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.drawer.AHMainDrawer;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.core.AHBaseApplication;

public abstract class AHSkinMainDrawer extends AHMainDrawer implements ISkinUIObserver{

    public AHSkinMainDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AHSkinMainDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHSkinMainDrawer(Context context) {
        super(context);
    }

    @Override
    public void onSkinChanged() {
        skinchange();
    }

    @Override
    protected void onAttachedToWindow() {
        // The skin is applied before registering and before the base attach, so the first frame
        // already uses the current skin.
        onSkinChanged();
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
        super.onDetachedFromWindow();
    }
}
