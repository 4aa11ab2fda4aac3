/*
 * Takes a new intent on the running activity and, 200 ms later on the main thread, reads the
 * usedPercent query parameter from its data URI and passes it as a float to testOnAppLowMemory on
 * the instance from AHMemoryStatusMananger.getInstance().
 */
package com.miravex.autohome.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;

public class WhiteboardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The work is posted to the main looper with a 200 ms delay instead of running inside
        // onNewIntent; a missing data URI or an empty usedPercent does nothing.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (intent != null && intent.getData() != null) {
                    String usedPercent = intent.getData().getQueryParameter("usedPercent");
                    if (!TextUtils.isEmpty(usedPercent)) {
                        float value;
                        try {
                            // A value Float.valueOf can't parse, such as "abc", ends the runnable
                            // silently, while "85.5" becomes 85.5f.
                            value = Float.valueOf(usedPercent);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        AHMemoryStatusMananger.getInstance().testOnAppLowMemory(value);
                    }
                }
            }
        }, 200);
    }
}
