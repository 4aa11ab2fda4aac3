/*
 * Connects the A/B library's network client interface to ABTestServant. Each getABTestApi call
 * builds a new servant for the given URL and parameters, and turns its ResponseListener callbacks
 * into ApiListener success or failure.
 */
package com.calbedor.mainlib.utils.abtest;

import com.calbedor.abtest.ApiListener;
import com.calbedor.abtest.IABNetworkClient;
import com.calbedor.abtest.entity.TestItem;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.Map;

/**
 * AB Test 网络请求类
 */

public class AHABNetworkClient implements IABNetworkClient {
   public static IABNetworkClient create(){
       return new AHABNetworkClient();
   }
    @Override
    public void getABTestApi(String url, Map<String, String> params, final ApiListener listener) {
        // A new servant per call keeps each request's URL and host fields apart. The first-request
        // flag is still shared because it is static.
        ABTestServant request = new ABTestServant(url,params);
        request.requestABTestList(new ResponseListener<ArrayList<TestItem>>() {
            @Override
            public void onReceiveData(ArrayList<TestItem> testItems, EDataFrom eDataFrom, Object requestTag) {
                if(null != listener) {
                    listener.success(testItems);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                // The base failure handling runs before the listener is told. A null listener is
                // ignored in both callbacks.
                super.onFailure(ahError, requestTag);
                if(null != listener) {
                    listener.failure();
                }
            }
        });
    }
}
