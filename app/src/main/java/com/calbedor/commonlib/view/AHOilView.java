package com.calbedor.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The oil-drop pull animation of uikit, for the refresh headers of this library.
 */
public class AHOilView extends com.calbedor.uikit.nav.AHOilView {

    public AHOilView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHOilView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
