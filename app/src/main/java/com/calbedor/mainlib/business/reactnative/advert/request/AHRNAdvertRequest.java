/*
 * Bridges one advert SDK request back to React Native: the Promise given at construction is
 * resolved with the result's JSON on success, or rejected with a JSON error string on failure.
 */
package com.calbedor.mainlib.business.reactnative.advert.request;

import com.calbedor.advertlib.common.sdk.model.AdvertCommonModel;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.net.error.AHError;
import com.facebook.react.bridge.Promise;

import org.json.JSONObject;

/**
 * Android RN 广告组件
 */
public class AHRNAdvertRequest extends AdvertCommonModel {

    /**
     * The single promise this request settles; one instance serves one call.
     */
    private Promise mPromise;

    public AHRNAdvertRequest(Promise promise) {
        this.mPromise = promise;
    }

    @Override
    public void onReceiveData(AdvertResultBean data, Object pathName) {
        try {
            // When data is null the promise is neither resolved nor rejected.
            if (null != mPromise && null != data){
                mPromise.resolve(data.jsonData);
            }
        } catch (Exception e){
            mPromise.reject("exception");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(AHError error, Object pathName) {
        try {
            if (null != mPromise){
                // Rejection text is the JSON object as a string, holding errorcode and msg, or
                // "{}" when no error object arrives.
                JSONObject jsonObject = new JSONObject();
                if (null != error){
                    jsonObject.put("errorcode", error.errorcode);
                    jsonObject.put("msg", error.errorMsg);
                }
                String errorMes = jsonObject.toString();
                mPromise.reject(errorMes);
            }
        }catch (Exception e){
            if (null != mPromise){
                mPromise.reject("exception");
            }
            e.printStackTrace();
        }
    }
}
