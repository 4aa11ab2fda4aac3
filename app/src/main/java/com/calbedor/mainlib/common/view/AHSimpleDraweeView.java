package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco的图片视图（可播放gif、webp动图）
 */
public class AHSimpleDraweeView extends SimpleDraweeView {

    public AHSimpleDraweeView(Context context) {
        super(context);
    }

    public AHSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
