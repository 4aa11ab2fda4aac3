package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * 播放内容布局：AHVideoBizView中放播放器与各状态视图的容器
 */
public class VideoPlayContentLayout extends FrameLayout {

    private AHVideoBizView mAHVideoBizView;

    public VideoPlayContentLayout(Context context) {
        super(context);
    }

    public VideoPlayContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置所在的AHVideoBizView
     */
    public void setAhVideoBizView(AHVideoBizView ahVideoBizView) {
        mAHVideoBizView = ahVideoBizView;
    }
}
