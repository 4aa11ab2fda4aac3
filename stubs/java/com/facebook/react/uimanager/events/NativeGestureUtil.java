// Stand-in for React Native's NativeGestureUtil. With no JavaScript touch handling running, a
// native gesture has no JavaScript responder to cancel.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

public class NativeGestureUtil {

    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
    }
}
