/*
 * Handles a tap in the fragment's district list. When at least one selection listener is set, it
 * reads back the city that showCountryList stored in mLocationCountryList, rebuilds the province
 * from that city's province id and name with type "normal", and reports the province, the city and
 * the tapped district.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;

class LocationProvinceCityFragment$8 implements LocationCountryListView.OnItemClickListener {
    final /* synthetic */ LocationProvinceCityFragment this$0;

    LocationProvinceCityFragment$8(LocationProvinceCityFragment this$0) {
        this.this$0 = this$0;
    }

    public void onItemClick(DistrictEntity districtEntity) {
        if (this.this$0.mProvinceCityOnItemClickListener != null || this.this$0.mProvinceCityCountyOnItemClickListener != null) {
            // The city is whatever setCityData last stored, so the reported province matches the
            // city whose districts are shown.
            CityEntity ce = this.this$0.mLocationCountryList.getCityEntity();
            LocationEntity le = new LocationEntity();
            le.setId(ce.getProvinceId());
            le.setName(ce.getProvinceName());
            le.setType("normal");
            if (this.this$0.mProvinceCityOnItemClickListener != null) {
                this.this$0.mProvinceCityOnItemClickListener.onProvinceCityOnItem(le, ce);
            }
            if (this.this$0.mProvinceCityCountyOnItemClickListener != null) {
                this.this$0.mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(le, ce, districtEntity);
            }
        }
    }
}
