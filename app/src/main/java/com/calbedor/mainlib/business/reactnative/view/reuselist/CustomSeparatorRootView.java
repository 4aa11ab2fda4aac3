package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * The root view of a list row's separator module, laid at the bottom of the row.
 */
public class CustomSeparatorRootView extends ReactRootView {

    public CustomSeparatorRootView(Context context) {
        super(context);
    }
}
