/*
 * Declares abstract device form-factor queries (foldable, fold state, pad or phone) that take a
 * Context, and layout width values, some of which take an Activity. Concrete subclasses supply the
 * logic.
 */
package com.calbedor.commontools.android;

import android.app.Activity;
import android.content.Context;

public abstract class PadUtilProxy {

    public abstract boolean isFoldable(Context context);

    public abstract boolean isFoldStatus(Context context);

    public abstract boolean isPad(Context context);

    public abstract boolean isPhone(Context context);

    public abstract int getPadLandscapeWidth(Context context);

    public abstract int getWhiteSpaceWidth(Activity activity);

    public abstract int getCommonCustomPageWidth(Activity activity);
}
