/*
 * Exposes a native module to React Native JavaScript that copies an array of report URLs into a
 * Java list and passes it to the advert SDK's one-shot reporter.
 */
package com.calbedor.mainlib.business.reactnative.advert.request;

import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:点击监测上报和检测上报调用sdk接口封装
 */

public class AHRNAdvertClickReportModule extends ReactContextBaseJavaModule {

    public AHRNAdvertClickReportModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName(){
        // JavaScript finds the module under this exact name.
        return "AHRNAdvertClickReportModule";
    }

    @ReactMethod
    public void sendReportOnce( ReadableArray urls){
        // A null array sends nothing, while an empty array still calls the reporter with an empty
        // list.
        if ( null != urls) {
            List<String> urlList = new ArrayList<String>();
            for(int i  = 0; i  < urls.size(); i ++){
                String url = urls.getString(i);
                urlList.add(url);
            }
            AdvertReporter.sendReportOnce(urlList);
        }
    }

}
