package com.calbedor.mainlib.business.ui.selectimg.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 选图页的图片网格（即相册库的ImagesGridView：滑动时暂停加载图片）
 */
public class ImagesGridView extends com.calbedor.uikit.album.view.ImagesGridView {

    public ImagesGridView(Context context) {
        super(context);
    }

    public ImagesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagesGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
