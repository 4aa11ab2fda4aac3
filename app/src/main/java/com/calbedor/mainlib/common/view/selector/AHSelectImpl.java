/*
 * Helper that a view delegates to so that it gets the library's default pressed-state selector
 * background unless its XML attributes already set a background. hideDefaultBgSelector later
 * clears whatever background resource the view has.
 */
package com.calbedor.mainlib.common.view.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;

public class AHSelectImpl {

    private static String TAG = AHSelectImpl.class.getSimpleName();

    private static final String BACKGROUND = "background";

    private View mTargetView;

    public AHSelectImpl(View view) {
        mTargetView = view;
    }

    /**
     * Attribute names are compared ignoring case and namespace, so any attribute named background
     * turns the selector off; a null attrs, as for a view built in code, always gets the default
     * selector.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        boolean isUseSelector = true;
        if (attrs != null) {
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String attrName = attrs.getAttributeName(i);
                if (BACKGROUND.equalsIgnoreCase(attrName)) {
                    isUseSelector = false;
                }
            }
        }

        if (isUseSelector) {
            LogUtil.d(TAG, "name = " + context.getClass().getSimpleName() + " use default selector");
            mTargetView.setBackgroundResource(R.drawable.ahlib_default_selector);
        }

    }

    public void hideDefaultBgSelector() {
        // A resource id of 0 removes the background entirely, including a background set in XML.
        mTargetView.setBackgroundResource(0);
    }
}
