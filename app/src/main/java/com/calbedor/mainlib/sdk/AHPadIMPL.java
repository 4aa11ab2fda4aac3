/*
 * Makes the pad-layout queries of the PadUtilProxy contract answer with AHPadAdaptUtil's rules.
 * Each method passes its Context or Activity straight to the static helper of the same name and
 * returns that result unchanged. No state is kept, so one instance can serve every caller once
 * PadUtil holds it as its proxy.
 */
package com.calbedor.mainlib.sdk;

import android.app.Activity;
import android.content.Context;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.PadUtilProxy;

class AHPadIMPL extends PadUtilProxy{

    @Override
    public int getPadLandscapeWidth(Context context) {
        return AHPadAdaptUtil.getPadLandscapeWidth(context);
    }

    @Override
    public int getWhiteSpaceWidth(Activity activity) {
        return AHPadAdaptUtil.getWhiteSpaceWidth(activity);
    }

    @Override
    public boolean isPad(Context context) {
        return AHPadAdaptUtil.isPad(context);
    }

    @Override
    public boolean isPhone(Context context) {
        return AHPadAdaptUtil.isPhone(context);
    }

    @Override
    public boolean isFoldable(Context context) {
        return AHPadAdaptUtil.isFoldable(context);
    }

    @Override
    public boolean isFoldStatus(Context context) {
        return AHPadAdaptUtil.isFoldStatus(context);
    }

    @Override
    public int getCommonCustomPageWidth(Activity activity) {
        return AHPadAdaptUtil.getCommonCustomPageWidth(activity);
    }
}
