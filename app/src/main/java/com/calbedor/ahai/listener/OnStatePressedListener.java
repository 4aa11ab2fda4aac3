/*
 * Two callbacks, one for a back press and one for a press outside.
 */
package com.calbedor.ahai.listener;

public interface OnStatePressedListener {
    void onBackPressed();

    void onOutSidePressed();
}
