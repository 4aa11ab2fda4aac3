/*
 * Panorama display view that adds no behaviour of its own beyond GLTextureView's two constructors.
 */
package com.calbedor.common.panoramalib;

import android.content.Context;
import android.util.AttributeSet;

public class RenderView extends GLTextureView {
    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
