/*
 * Handles a tap in the fragment's city list. With showCountry, a city whose district list is null
 * or empty is reported at once, and any other city opens the district list. Without showCountry,
 * the city is reported when a selection listener is set. Reports rebuild the province from the
 * city's province id and name with type "normal", pass an empty DistrictEntity, and call the
 * two-argument listener before the three-argument one.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;

class LocationProvinceCityFragment$7 implements LocationCityListView.OnItemClickListener {
    final /* synthetic */ LocationProvinceCityFragment this$0;

    LocationProvinceCityFragment$7(LocationProvinceCityFragment this$0) {
        this.this$0 = this$0;
    }

    public void onItemClick(CityEntity cityEntity) {
        if (this.this$0.showCountry) {
            // Both returns end the method, so showCountryList is reached only for cities that have
            // districts.
            if (cityEntity.getDistrictList() == null || cityEntity.getDistrictList().size() == 0) {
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
                    return;
                }
                return;
            }
            this.this$0.showCountryList(cityEntity);
        } else if (this.this$0.mProvinceCityOnItemClickListener != null || this.this$0.mProvinceCityCountyOnItemClickListener != null) {
            LocationEntity le2 = new LocationEntity();
            le2.setId(cityEntity.getProvinceId());
            le2.setName(cityEntity.getProvinceName());
            le2.setType("normal");
            DistrictEntity districtEntity2 = new DistrictEntity();
            if (this.this$0.mProvinceCityOnItemClickListener != null) {
                this.this$0.mProvinceCityOnItemClickListener.onProvinceCityOnItem(le2, cityEntity);
            }
            if (this.this$0.mProvinceCityCountyOnItemClickListener != null) {
                this.this$0.mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(le2, cityEntity, districtEntity2);
            }
        }
    }
}
