package com.pingan.anydoor.anydoorui.nativeui;

import android.view.View;

/**
 * Receives the anydoor view once it is made, for the host to place.
 */
public interface ICreateAnydoorViewCallback {
    void callback(View view);
}
