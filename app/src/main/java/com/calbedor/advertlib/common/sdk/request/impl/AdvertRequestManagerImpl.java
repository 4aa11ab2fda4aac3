/*
 * Keeps a list of advert requests that have started but not finished, so they can be cancelled
 * together, and passes each request's result to the one listener given at construction.
 * loadSDKAdvert creates a MainAppAdvertRequest, adds it to the list, applies any priority and tag,
 * and starts it. Its callback removes the request from the list before passing data or failure on.
 * cancelSDKAdvert cancels every request still in the list, empties the list and drops the
 * listener, so results that arrive later are not passed on.
 */
package com.calbedor.advertlib.common.sdk.request.impl;

import com.calbedor.advertlib.common.sdk.request.AdvertRequestManager;
import com.calbedor.advertlib.common.sdk.request.MainAppAdvertRequest;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvertRequestManagerImpl implements AdvertRequestManager {
    /**
     * Holds requests from the moment they start until success, failure or cancelSDKAdvert.
     */
    private List<MainAppAdvertRequest> pOnDestroyServantsForSDK = new ArrayList<>();
    private ResponseListener advertListener;
    /**
     * Stays null until setAdvertPriority is called; while it is null, requests keep their default
     * priority.
     */
    private AHBaseServant.AHPriority advertPriority;

    public AdvertRequestManagerImpl(ResponseListener advertListener) {
        this.advertListener = advertListener;
    }

    public void loadSDKAdvert(HashMap<String, String> params, final Object tag) {
        final MainAppAdvertRequest request = new MainAppAdvertRequest();
        // The request is added before it starts, so cancelSDKAdvert can reach it while it is still
        // running.
        pOnDestroyServantsForSDK.add(request);

        if (null != advertPriority) {
            request.setPriority(advertPriority);
        }

        request.setTag(tag);
        // The last argument is the tag only when the tag is a String; a null tag or a tag of any
        // other type is passed as null.
        request.getAdvertData(params, new ResponseListener<AdvertResultBean>() {
            @Override
            public void onReceiveData(AdvertResultBean data, EDataFrom from, Object reserved) {
                pOnDestroyServantsForSDK.remove(request);
                // advertListener is read when the result arrives, so once cancelSDKAdvert has set
                // it to null the result is dropped.
                if (null != advertListener) {
                    advertListener.onReceiveData(data, from, reserved);
                }
            }

            @Override
            public void onFailure(AHError error, Object reserved) {
                super.onFailure(error, reserved);
                pOnDestroyServantsForSDK.remove(request);
                if (null != advertListener) {
                    advertListener.onFailure(error, reserved);
                }
            }
        }, tag instanceof String ? (String) tag : null);
    }


    public void setAdvertPriority(AHBaseServant.AHPriority advertPriority) {
        this.advertPriority = advertPriority;
    }

    @Override
    public void loadSDKAdvert(HashMap<String, String> params) {
        loadSDKAdvert(params, null);
    }

    @Override
    public void cancelSDKAdvert() {
        if (null != pOnDestroyServantsForSDK) {
            for (MainAppAdvertRequest servant : pOnDestroyServantsForSDK) {
                if (servant != null) {
                    servant.cancel();
                }
            }
            pOnDestroyServantsForSDK.clear();
        }
        if (null != advertListener) {
            advertListener = null;
        }
    }
}
