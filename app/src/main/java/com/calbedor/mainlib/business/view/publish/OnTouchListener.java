/*
 * Touch callback given the XToast, the touched view and the event, returning a boolean.
 */
package com.calbedor.mainlib.business.view.publish;

import android.view.MotionEvent;
import android.view.View;

public interface OnTouchListener<V extends View> {

    boolean onTouch(XToast toast, V view, MotionEvent event);

}
