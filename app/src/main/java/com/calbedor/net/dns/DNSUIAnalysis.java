/*
 * Detects the app returning to the foreground by counting activities that have started but not yet
 * stopped, using lifecycle callbacks registered in init. When the last activity stops,
 * isBackground is set. The next start then clears it and calls DNSManager.onAppSwitchToForeground.
 * Because isBackground starts false, the first start after init triggers nothing. Going to
 * background makes no DNSManager call.
 */
package com.calbedor.net.dns;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class DNSUIAnalysis {
	
    private int countActivity = 0;
    private boolean isBackground = false;
	
	/**
	 * The given context is resolved with getApplicationContext and cast to Application, so any
	 * context whose application context is an Application is accepted.
	 */
	public void init(Context applicationContext) {
        ((Application) applicationContext.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                countActivity++;
                if (countActivity >= 1) {
                    if (isBackground) {
                    	isBackground = false;
                        DNSManager.getInstance().onAppSwitchToForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }
            
            @Override
            public void onActivityStopped(Activity activity) {
                // A count of zero or below means no started activity remains, so the app is marked
                // as background.
                countActivity--;
                if (countActivity <= 0) {
                    if (!isBackground) {
                    	isBackground = true;
                    }
                }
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
