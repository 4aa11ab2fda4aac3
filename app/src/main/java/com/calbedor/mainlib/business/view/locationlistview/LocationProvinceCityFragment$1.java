/*
 * Close-button handler for the fragment's city list: when that list is showing and no slide
 * animation is running, it starts the slide-out through toAnimCityList.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.view.View;

class LocationProvinceCityFragment$1 implements View.OnClickListener {
    final /* synthetic */ LocationProvinceCityFragment this$0;

    LocationProvinceCityFragment$1(LocationProvinceCityFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        if (this.this$0.mLocationCtiyList.getVisibility() == View.VISIBLE && !this.this$0.isAnimRun) {
            this.this$0.toAnimCityList();
        }
    }
}
