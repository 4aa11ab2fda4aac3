package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;

import com.calbedor.commonlib.view.refreshableview.AHRefreshablePinnedHeaderListView;

/**
 * Description: RNListView
 */
public class AHRNListView extends AHRefreshablePinnedHeaderListView {

    public AHRNListView(Context context) {
        super(context);
    }

    // Re-measures and re-lays out the list after a layout request, since RN does not do it for native views.
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            try {
                // Re-measures at the current width and height, so the list keeps the size its
                // parent already gave it.
                measure(
                        MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();

        // Every layout request posts one extra measure/layout pass, so the list picks up size
        // changes after the current frame.
        post(measureAndLayout);
    }
}
