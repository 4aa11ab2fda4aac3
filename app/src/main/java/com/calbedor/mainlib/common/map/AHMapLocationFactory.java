/*
 * Entry point for location services: instance creation is handed to BaiduLocationFactory, and
 * point-to-point distance comes from Baidu's DistanceUtil. The runtime location permission request
 * reports its outcome through a callback with two methods. On Q and later, a denial that covers
 * only background location is reported as granted.
 */
package com.calbedor.mainlib.common.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class AHMapLocationFactory {

    private static IAHMapLocation sInstance;

    /**
     * The constructor is private because every member is static.
     */
    private AHMapLocationFactory() {

    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time. Each call returns
     * whatever BaiduLocationFactory gives for these arguments.
     */
    public synchronized static IAHMapLocation getLocationInstance(String platform, boolean oversea, Context context) {
        return BaiduLocationFactory.getLocationInstance(platform, oversea, context);
    }


    /**
     * Each point takes its latitude first and its longitude second. Swapping them builds the wrong
     * LatLng values.
     */
    public static double GetLatDistance(double lat1, double lng1, double lat2, double lng2) {
        LatLng p1LatLng = new LatLng(lat1, lng1);
        LatLng p2LatLng = new LatLng(lat2, lng2);
        return DistanceUtil.getDistance(p1LatLng, p2LatLng);
    }

    // 申请定位权限，通过回调返回申请结果
    public static void requestLocationPermission(Activity activity,
                                                 final LocationPermissionCallback locationPermissionCallback) {
        // The chain sets the activity, runtime mode, the location permission group, a
        // RuntimeRationale and both result handlers. No request is made until start() runs at the
        // end.
        AHPermission.with(activity)
                .runtime()
                .permission(Permission.Group.LOCATION)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (locationPermissionCallback != null) {
                            locationPermissionCallback.onGranted(data);
                        }
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // Example on Q or later: a denied list holding only ACCESS_BACKGROUND_LOCATION
                // goes to onGranted, while a list holding ACCESS_FINE_LOCATION and
                // ACCESS_BACKGROUND_LOCATION goes to onDenied. Below Q, every denial goes to
                // onDenied. With a null callback the result is dropped.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    if (data.size() == 1 && Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(data.get(0))) {
                        if (locationPermissionCallback != null) {
                            locationPermissionCallback.onGranted(data);
                        }
                    } else {
                        if (locationPermissionCallback != null) {
                            locationPermissionCallback.onDenied(data);
                        }
                    }
                } else {
                    if (locationPermissionCallback != null) {
                        locationPermissionCallback.onDenied(data);
                    }
                }
            }
        }).start();
    }

    /**
     * Both methods receive the list from the permission library unchanged. onGranted can therefore
     * receive a list of denied background-location permissions.
     */
    public interface LocationPermissionCallback {
        void onGranted(List<String> grantedList);

        void onDenied(List<String> deniedList);
    }

}
