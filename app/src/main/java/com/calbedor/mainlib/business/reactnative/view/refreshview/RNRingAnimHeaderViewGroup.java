/*
 * Hosts a ring animation header that fills this frame, and after each layout request at a nonzero
 * size posts a manual measure and layout pass at the current bounds. The setter only swaps the
 * field; the view added in the constructor stays the child.
 */
package com.calbedor.mainlib.business.reactnative.view.refreshview;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.refreshableview.RingAnimHeaderView;

public class RNRingAnimHeaderViewGroup extends FrameLayout {

    private RingAnimHeaderView ringAnimHeaderView = new RingAnimHeaderView(getContext());

    public RNRingAnimHeaderViewGroup(Context context) {
        super(context);
        addView(ringAnimHeaderView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    @Override
    @CallSuper
    public void requestLayout() {
        super.requestLayout();
        // Before the first layout, width and height are 0, so no pass is posted.
        if (getWidth() > 0 && getHeight() > 0) {
            refreshContainer();
        }
    }

    private void refreshContainer() {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // EXACTLY specs at the current size force children to the frame's bounds, then
                    // layout reuses the same position.
                    measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                    layout(getLeft(), getTop(), getRight(), getBottom());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public RingAnimHeaderView getRingAnimHeaderView() {
        return ringAnimHeaderView;
    }

    public void setRingAnimHeaderView(RingAnimHeaderView ringAnimHeaderView) {
        this.ringAnimHeaderView = ringAnimHeaderView;
    }
}
