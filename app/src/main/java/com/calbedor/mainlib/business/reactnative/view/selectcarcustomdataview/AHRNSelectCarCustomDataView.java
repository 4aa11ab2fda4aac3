/*
 * A view with no drawing or layout code of its own that only holds three show-all flags, for
 * brands, series and specs, each false until its setter is called.
 */
package com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview;

import android.content.Context;
import android.view.View;

/**
 * 此文件不要轻易改动
 */
public class AHRNSelectCarCustomDataView extends View {

    private boolean mShowAllBrand;
    private boolean mShowAllSeries;
    private boolean mShowAllSpec;

    public AHRNSelectCarCustomDataView(Context context) {
        super(context);
        // All three flags start false; setting one leaves the others and the view's drawing
        // unchanged.
        mShowAllBrand = false;
        mShowAllSeries = false;
        mShowAllSpec = false;
    }

    public boolean isShowAllBrand() {
        return mShowAllBrand;
    }

    public void setShowAllBrand(boolean showAllBrand) {
        mShowAllBrand = showAllBrand;
    }

    public boolean isShowAllSeries() {
        return mShowAllSeries;
    }

    public void setShowAllSeries(boolean showAllSeries) {
        mShowAllSeries = showAllSeries;
    }

    public boolean isShowAllSpec() {
        return mShowAllSpec;
    }

    public void setShowAllSpec(boolean showAllSpec) {
        mShowAllSpec = showAllSpec;
    }
}
