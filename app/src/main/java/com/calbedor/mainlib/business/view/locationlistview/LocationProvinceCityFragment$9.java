/*
 * Receives provinces once the province list has loaded them and passes them to the fragment's
 * autoIntDefaultProvice, which looks for the default province by name.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import com.calbedor.mainlib.business.location.bean.ProvinceEntity;

import java.util.List;

class LocationProvinceCityFragment$9 implements LocationProvinceListView.OnProviceDataReceiveListener {
    final /* synthetic */ LocationProvinceCityFragment this$0;

    LocationProvinceCityFragment$9(LocationProvinceCityFragment this$0) {
        this.this$0 = this$0;
    }

    public void onProviceDataReceived(List<ProvinceEntity> data) {
        this.this$0.autoIntDefaultProvice(data);
    }
}
