package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older list pages' network image view; its size comes from the layout.
 */
public class FixedScaleRemoteImageView extends RemoteImageView {

    public FixedScaleRemoteImageView(Context context) {
        super(context);
    }

    public FixedScaleRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The style is the image view's own: the network image view takes none.
     */
    public FixedScaleRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
}
