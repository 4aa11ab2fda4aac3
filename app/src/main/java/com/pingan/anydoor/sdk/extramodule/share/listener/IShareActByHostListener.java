package com.pingan.anydoor.sdk.extramodule.share.listener;

import android.app.Activity;

import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;

/**
 * The host shares what a page asked to share, from the page's activity.
 */
public interface IShareActByHostListener {
    void shareData(Activity activity, ShareEntity shareEntity);
}
