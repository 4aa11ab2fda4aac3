/*
 * Gives React Native two keyboard controls on the current activity: hiding the soft keyboard and
 * switching the window to resize mode when the keyboard shows.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;

public class AHRNKeyboardModule extends ReactContextBaseJavaModule{
    public AHRNKeyboardModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    private static HashMap<String,String> versionMap = new HashMap<>();


    @ReactMethod
    public void hideKeyboard(){
        // Each step re-reads getCurrentActivity and stops when there is no activity or window, so
        // a call during a screen change does nothing instead of throwing.
        InputMethodManager im = getCurrentActivity() != null
                ? (InputMethodManager) getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (im != null && getCurrentActivity() != null && getCurrentActivity().getWindow()!=null) {
            im.hideSoftInputFromWindow( getCurrentActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    @ReactMethod
    public void windowSoftInputModeAdjustResize(){
        // The soft input mode is a window setting changed on the main thread, so the call is
        // posted to the main looper, and the activity is looked up again when the post runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() != null && getCurrentActivity().getWindow()!=null) {
                    getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
    }
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
    }
    @Override
    public String getName() {
        return "AHRNKeyboardModule";
    }
}
