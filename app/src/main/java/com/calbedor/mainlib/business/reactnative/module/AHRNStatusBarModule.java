/*
 * Lets JavaScript set or clear the status bar colour of the activity in front, applying the change
 * on the UI thread by posting to its decor view.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AHRNStatusBarModule extends ReactContextBaseJavaModule {

    public AHRNStatusBarModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AHRNStatusBarModule";
    }

    @ReactMethod
    public void setStatusBarColor(final String colorStr) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Bridge methods run off the main thread, so the window change is posted; the activity is
        // looked up again when the task runs.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty string clears the bar-background flag and leaves the colour alone.
                    // Otherwise the string, such as "#FF0000", is parsed, and any exception is
                    // printed and swallowed.
                    if (TextUtils.isEmpty(colorStr)) {
                        getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        return;
                    }
                    Window window = getCurrentActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // setStatusBarColor exists only from API 21, so older devices get just the
                    // flag.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(Color.parseColor(colorStr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
