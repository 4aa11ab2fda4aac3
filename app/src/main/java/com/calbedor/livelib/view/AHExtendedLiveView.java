/*
 * A relative layout that inflates its own content and hosts one caller-supplied view in a
 * right-side container. The view is kept in a field, so the container can be emptied when hidden
 * and refilled when shown again.
 */
package com.calbedor.livelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.mainlib.R;

public class AHExtendedLiveView extends RelativeLayout {

    private static final String TAG = "AHLiveView";

    //右侧扩展视图
    private View rightExtensionView;

    private AHRightLinearLayout rightLayout;

    public AHExtendedLiveView(Context context) {
        this(context, null);
    }

    public AHExtendedLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHExtendedLiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // Inflates into this view, so the right container is one of its children and can be found
        // right away.
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_live_extended,this);
        rightLayout = (AHRightLinearLayout) findViewById(R.id.ah_live_layout_right);
    }

    public View getRightExtensionView() {
        return rightExtensionView;
    }

    public void setRightExtensionView(View rightExtensionView) {
        // A null argument is ignored, and any earlier view in the container is replaced.
        if(rightExtensionView!=null) {
            this.rightExtensionView = rightExtensionView;
            rightLayout.removeAllViews();
            rightLayout.addView(this.rightExtensionView);
        }
    }

    public void setRightExensionViewVisible(boolean isVisibile){
        if(rightLayout!=null) {
            LogUtils.d(TAG, "AHExtendedLiveView#setRightExensionViewVisible" + isVisibile);
            rightLayout.setVisibility(isVisibile ? VISIBLE : GONE);
            // Hiding detaches the stored view but keeps the reference, so showing again re-adds
            // it. Showing with no view set leaves the container empty.
            if(isVisibile){
                if(rightLayout!=null && rightExtensionView!=null) {
                    rightLayout.removeAllViews();
                    rightLayout.addView(rightExtensionView);
                }
            }else{
                rightLayout.removeAllViews();
            }
        }
    }
}
