/*
 * Reports a long press on a picture, with its view, URL and position.
 */
package com.calbedor.mainlib.common.img;

import android.view.View;

public interface OnPictureLongPressListener {
    void onPictureLongPress(View view, String url, int position);
}
