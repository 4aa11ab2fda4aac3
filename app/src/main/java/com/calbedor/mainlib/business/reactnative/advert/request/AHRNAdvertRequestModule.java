/*
 * Exposes a promise-based advert request method to React Native JavaScript. It builds a string map
 * of default location, device and page-view parameters, overlays every key the JS caller passed,
 * and hands the map to a new AHRNAdvertRequest bound to the caller's promise. That object's SDK
 * callbacks then resolve or reject the promise.
 */
package com.calbedor.mainlib.business.reactnative.advert.request;

import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.ums.UmsAgent;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;

/**
 * Android RN 广告组件管理类
 */
public class AHRNAdvertRequestModule extends ReactContextBaseJavaModule {

    public AHRNAdvertRequestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name under which JavaScript finds this module among the native modules.
        return "AHRNAdvertRequestModule";
    }

    @ReactMethod
    public void request(ReadableMap readableMap, Promise promise){
        // If the map or the promise is null, nothing is sent and no promise is settled.
        if (null != readableMap && null != promise){
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("city", LocationHelper.getInstance().getChoseCityId());
                hashMap.put("province", LocationHelper.getInstance().getCurrentProvinceId());
                hashMap.put("deviceid", DeviceHelper.getIMEI());
                hashMap.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
                hashMap.put("lat", LocationHelper.getInstance().getCurrentLatitude());
                hashMap.put("lng", LocationHelper.getInstance().getCurrentLongitude());
                hashMap.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));

                // JS entries are written after the defaults, so a passed key of the same name
                // replaces its default; for example, passing city overrides the chosen city id.
                ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
                String key = "";
                String valu = "";
                while (iterator.hasNextKey()) {
                    key = iterator.nextKey();
                    // Every value is read as a string, and a read that throws falls into the catch
                    // below, which rejects with "Exception".
                    valu = readableMap.getString(key);
                    hashMap.put(key, valu);
                }
                // Each call gets its own request object, so concurrent calls settle their own
                // promises.
                AHRNAdvertRequest request = new AHRNAdvertRequest(promise);
                request.loadSDKAdvert(hashMap);
            }catch (Exception e){
                promise.reject("Exception");
                e.printStackTrace();
            }
        }
    }
}
