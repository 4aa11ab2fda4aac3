package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放器的容器（带圆角），即播放器库的AHVideoBizViewFather
 */
public class AHVideoBizViewFather extends com.calbedor.common.player.widget.AHVideoBizViewFather {

    public AHVideoBizViewFather(Context context) {
        super(context);
    }

    public AHVideoBizViewFather(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHVideoBizViewFather(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
