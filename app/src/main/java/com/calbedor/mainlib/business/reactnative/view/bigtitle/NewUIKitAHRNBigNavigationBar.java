package com.calbedor.mainlib.business.reactnative.view.bigtitle;

import android.content.Context;
import android.view.View;

import com.calbedor.mainlib.business.view.navigationbar.NewUIKitBigNavigationBar;

/**
 * NewUIKitBigNavigationBar as a React Native view. RN lays out only its own views, so a change inside the bar
 * (a new title) is measured and laid out here, on the next frame.
 */
public class NewUIKitAHRNBigNavigationBar extends NewUIKitBigNavigationBar {

    private final Runnable mMeasureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public NewUIKitAHRNBigNavigationBar(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(mMeasureAndLayout);
    }
}
