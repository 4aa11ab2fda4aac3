/*
 * Callback for a single tap, which passes one boolean flag.
 */
package com.calbedor.picutrewatcher.listener;

public interface onSingleTapListener {
    void onSingleTap(boolean isRun);
}
