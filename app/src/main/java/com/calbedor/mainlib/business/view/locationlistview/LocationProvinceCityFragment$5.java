/*
 * Routes a tap on the province list to one of four outcomes, checked in this order: province-only
 * reporting, the located ("gps") entry, the nationwide ("china") entry, or opening the city list.
 * It reads and drives the fragment's fields and views through this$0. It reports to whichever of
 * the fragment's two selection listeners is set, calling the two-argument one before the
 * three-argument one. The "gps" and "china" cases do nothing when neither listener is set, and the
 * province-only case then falls through to the type checks.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.anim.AnimViews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocationProvinceCityFragment$5 implements LocationProvinceListView.ProvinceOnItemClickListener {
    final /* synthetic */ LocationProvinceCityFragment this$0;

    LocationProvinceCityFragment$5(LocationProvinceCityFragment this$0) {
        this.this$0 = this$0;
    }

    public void onCityList(LocationEntity entity, List<CityEntity> dataList) {
        if (this.this$0.provinceOnly && (this.this$0.mProvinceCityOnItemClickListener != null || this.this$0.mProvinceCityCountyOnItemClickListener != null)) {
            // Province-only taps are mapped through findByProvinceName. An unmatched name is
            // reported as id "0" with an empty name, after a province_dismatch_status analytics
            // event that records the tapped name.
            LocationEntity le = this.this$0.mLocationList.findByProvinceName(entity.getName());
            if (le == null) {
                le = new LocationEntity();
                le.setId("0");
                le.setName("");
                HashMap<String, String> params = new HashMap<>();
                params.put("province", entity.getName());
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), "province_dismatch_status", null, params);
            }
            if (this.this$0.mProvinceCityOnItemClickListener != null) {
                this.this$0.mProvinceCityOnItemClickListener.onProvinceCityOnItem(le, null);
            }
            if (this.this$0.mProvinceCityCountyOnItemClickListener != null) {
                this.this$0.mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(le, null, null);
            }
        } else if (TextUtils.equals(entity.getType(), "gps")) {
            if (this.this$0.mProvinceCityOnItemClickListener == null && this.this$0.mProvinceCityCountyOnItemClickListener == null) {
                return;
            }
            CityEntity ce = this.this$0.mLocationList.findByCityName(entity.getName());
            if (ce != null) {
                entity.setId(ce.getProvinceId());
                entity.setName(ce.getProvinceName());
            }
            // With showCountry the district list opens instead, and a null city shows an empty
            // list.
            if (this.this$0.showCountry) {
                this.this$0.showCountryList(ce);
                return;
            }
            // Without a district level, the three-argument listener gets an empty DistrictEntity,
            // not null.
            DistrictEntity districtEntity = new DistrictEntity();
            if (this.this$0.mProvinceCityOnItemClickListener != null) {
                this.this$0.mProvinceCityOnItemClickListener.onProvinceCityOnItem(entity, ce);
            }
            if (this.this$0.mProvinceCityCountyOnItemClickListener != null) {
                this.this$0.mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(entity, ce, districtEntity);
            }
        } else if (TextUtils.equals(entity.getType(), "china")) {
            if (this.this$0.mProvinceCityOnItemClickListener == null && this.this$0.mProvinceCityCountyOnItemClickListener == null) {
                return;
            }
            // The nationwide entry is reported with a placeholder city whose id and province id
            // are "0" and whose name and province name are "全国".
            CityEntity cityEntity = new CityEntity();
            cityEntity.setId("0");
            cityEntity.setName("全国");
            cityEntity.setFirstLetter("");
            cityEntity.setProvinceId("0");
            cityEntity.setProvinceName("全国");
            DistrictEntity districtEntity2 = new DistrictEntity();
            if (this.this$0.mProvinceCityOnItemClickListener != null) {
                this.this$0.mProvinceCityOnItemClickListener.onProvinceCityOnItem(entity, cityEntity);
            }
            if (this.this$0.mProvinceCityCountyOnItemClickListener != null) {
                this.this$0.mProvinceCityCountyOnItemClickListener.onProvinceCityCountyOnItem(entity, cityEntity, districtEntity2);
            }
        } else {
            // Any other province opens the city list, and no listener is needed for this. The list
            // is cleared, refilled, given defCity as its preselection and shown; the backdrop
            // fades in and the list slides in from the right.
            this.this$0.mLocationCtiyList.clear();
            this.this$0.mLocationCtiyList.setData(dataList);
            this.this$0.mLocationCtiyList.setDefCity(this.this$0.defCity);
            this.this$0.mLocationCtiyList.setVisibility(View.VISIBLE);
            this.this$0.mAnimBgView.setVisibility(View.VISIBLE);
            this.this$0.mAnimBgView.setAnimation(AnimationUtils.loadAnimation(this.this$0.getContext(), R.anim.ahlib_anim_view_alpha_in));
            AnimViews.viewTransSlideFromRight2LeftAinm(this.this$0.mLocationCtiyList, null, null);
        }
    }
}
