package com.calbedor.advertsdk.business.view.common;

/**
 * Told which part of an ad (its click area code) was clicked.
 */
public interface OnAdvertClickCallback {
    void onAdvertClick(int area);
}
