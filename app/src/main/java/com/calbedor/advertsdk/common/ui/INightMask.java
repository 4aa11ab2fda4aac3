/*
 * Callbacks an activity uses to attach and remove its night overlay.
 */
package com.calbedor.advertsdk.common.ui;

import android.app.Activity;

/**
 * 夜间蒙层接口
 */
public interface INightMask {

    void onCreateMask(Activity context);

    void onDestroyMask(Activity context);
}
