package com.pingan.anydoor.sdk.extramodule.share.listener;

import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;

/**
 * The host shares what a page asked to share, through the share item it was chosen with.
 */
public interface IShareByHostListener {
    void shareData(String shareId, ShareEntity shareEntity);
}
