package com.calbedor.business.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

/**
 * 通过搜索位置传感器作为是否存在 gps 权限的依据
 */
class LocationFineTest implements PermissionTest {
    private Context mContext;

    LocationFineTest(Context context) {
        mContext = context;
    }

    @Override
    public boolean test() throws Throwable {
        LocationManager locationManager =       (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // Passes if the GPS or passive provider is enabled. With neither, it fails only when the
        // device has GPS hardware that is switched on yet not listed, so hidden from this app.
        if(!providers.contains(LocationManager.GPS_PROVIDER)&&!providers.contains(LocationManager.PASSIVE_PROVIDER)){
            PackageManager pm = mContext.getPackageManager();
            boolean hasSystemFeature = pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            if(hasSystemFeature){
                return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            return true;
        }
        return true;
    }
}
