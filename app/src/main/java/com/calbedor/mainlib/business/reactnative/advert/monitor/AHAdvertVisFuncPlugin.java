/*
 * Gives the advert visibility plugin a context for a view, replacing a React Native context with
 * that context's current activity.
 */
package com.calbedor.mainlib.business.reactnative.advert.monitor;

import android.content.Context;
import android.view.View;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncPlugin;
import com.facebook.react.bridge.ReactContext;

public class AHAdvertVisFuncPlugin extends AdvertVisFuncPlugin{

    @Override
    protected Context getContext(View view){
        // Stays null, and is returned as null, when the view or its context is missing.
        Context ctx = null;
        if (view != null){
            if (view.getContext() != null){
                ctx = view.getContext();
                if (ctx instanceof ReactContext){
                    ctx = ((ReactContext)ctx).getCurrentActivity();
                }
            }
        }
        return ctx;
    }
}
