/*
 * An ImageView subclass that adds only a context constructor and otherwise behaves exactly like
 * ImageView.
 */
package com.calbedor.mainlib.business.reactnative.view.lottery;

import android.content.Context;
import android.widget.ImageView;

public class AHLotteryView extends ImageView {

    public AHLotteryView(Context context) {
        super(context);
    }

}
