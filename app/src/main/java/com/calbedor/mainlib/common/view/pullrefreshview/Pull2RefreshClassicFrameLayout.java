/*
 * Pull-to-refresh frame layout that comes with a ring-style header already fitted. Each
 * constructor runs the parent constructor first and then initViews, so the header is in place
 * before the layout is used.
 */
package com.calbedor.mainlib.common.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;

public class Pull2RefreshClassicFrameLayout extends Pull2RefreshFrameLayout {

    private Pull2RefreshRingHeader mPtrClassicHeader;

    public Pull2RefreshClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public Pull2RefreshClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Pull2RefreshClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The same header object is set as the header view and registered as a UI handler, so the view
     * that is shown also receives the reset, prepare, begin, complete and position callbacks.
     */
    private void initViews() {
        mPtrClassicHeader = new Pull2RefreshRingHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
    }

    public Pull2RefreshRingHeader getHeader() {
        return mPtrClassicHeader;
    }

}
