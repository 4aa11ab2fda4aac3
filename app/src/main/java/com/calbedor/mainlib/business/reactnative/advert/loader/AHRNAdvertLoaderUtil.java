package com.calbedor.mainlib.business.reactnative.advert.loader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of AHRNAdvertLoader: the request props, and the host lifecycle that keeps the advert RN
 * instance running beside whichever activity is in front.
 */
public class AHRNAdvertLoaderUtil {

    /**
     * The request attributes go to the "request" component as its "params" prop, as loadRNForRN
     * passes the JS map.
     */
    public static Bundle getRequestBundle(HashMap<String, String> attr) {
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : attr.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        Bundle data = new Bundle();
        data.putBundle("params", params);
        return data;
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ReactInstanceManager manager = AHRNAdvertLoader.getInstance().getReactInstanceManager();
                if (manager != null) {
                    manager.onHostResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ReactInstanceManager manager = AHRNAdvertLoader.getInstance().getReactInstanceManager();
                if (manager != null) {
                    manager.onHostPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
