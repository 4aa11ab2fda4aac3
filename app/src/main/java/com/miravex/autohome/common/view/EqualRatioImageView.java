package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The network image view of the advert wrappers; its size comes from the layout.
 */
public class EqualRatioImageView extends RemoteImageView {

    public EqualRatioImageView(Context context) {
        super(context);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
