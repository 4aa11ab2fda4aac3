package com.calbedor.uikit.nav;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gradient text of commonlib, for the refresh headers of this library.
 */
public class AHTextGradientView extends com.calbedor.commonlib.view.AHTextGradientView {

    public AHTextGradientView(Context context) {
        super(context);
    }

    public AHTextGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHTextGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
