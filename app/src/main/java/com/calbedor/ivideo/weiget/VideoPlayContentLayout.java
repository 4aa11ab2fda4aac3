package com.calbedor.ivideo.weiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The content container of the immersive player; it knows the player view it belongs to.
 */
public class VideoPlayContentLayout extends FrameLayout {

    private AHImmersiveVideoView mAHVideoBizView;

    public VideoPlayContentLayout(@NonNull Context context) {
        super(context);
    }

    public VideoPlayContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAHVideoBizView(AHImmersiveVideoView view) {
        mAHVideoBizView = view;
    }
}
