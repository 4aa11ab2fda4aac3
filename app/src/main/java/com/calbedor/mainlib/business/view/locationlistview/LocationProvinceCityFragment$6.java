/*
 * Handles a pick from the province list's search results, working on the fragment through this$0.
 * With showCountry it opens the district list for that city. Otherwise, if a selection listener is
 * set, it rebuilds the province from the city's province id and name with type "normal" and
 * reports it together with an empty DistrictEntity.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;

class LocationProvinceCityFragment$6 implements LocationProvinceListView.SearchCityOnItemClickListener {
    final /* synthetic */ LocationProvinceCityFragment this$0;

    LocationProvinceCityFragment$6(LocationProvinceCityFragment this$0) {
        this.this$0 = this$0;
    }

    public void onCity(CityEntity cityEntity) {
        if (this.this$0.showCountry) {
            this.this$0.showCountryList(cityEntity);
        } else if (this.this$0.mProvinceCityOnItemClickListener != null || this.this$0.mProvinceCityCountyOnItemClickListener != null) {
            LocationEntity le = new LocationEntity();
            le.setId(cityEntity.getProvinceId());
            le.setName(cityEntity.getProvinceName());
            le.setType("normal");
            DistrictEntity districtEntity = new DistrictEntity();
            if (this.this$0.mProvinceCityOnItemClickListener != null) {
                this.this$0.mProvinceCityOnItemClickListener.onProvinceCityOnItem(le, cityEntity);
            }
            if (this.this$0.mProvinceCityCountyOnItemClickListener != null) {
                this.this$0.mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(le, cityEntity, districtEntity);
            }
        }
        // The keyboard is hidden after every pick, whichever branch ran.
        if (this.this$0.mLocationList != null) {
            this.this$0.mLocationList.isShowKeyBoard(false);
        }
    }
}
