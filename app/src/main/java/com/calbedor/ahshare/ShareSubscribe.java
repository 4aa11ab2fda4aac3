package com.calbedor.ahshare;

import com.calbedor.mainlib.business.view.share.AHShareDrawer;

/**
 * Links a share drawer waiting for a poster picture to the page that makes it.
 */
public class ShareSubscribe {

    public interface IPicNotification {
        void result(AHShareDrawer drawer, ShareInfoBean mShareInfo);
    }

    private IPicNotification mPicNotification;

    public void setPicNotification(IPicNotification picNotification) {
        mPicNotification = picNotification;
    }

    public void setSharePublishNotification(SharePublishNotification notification) {
        notification.attach(this);
    }

    void onPicture(AHShareDrawer drawer, ShareInfoBean shareInfo) {
        if (mPicNotification != null) {
            mPicNotification.result(drawer, shareInfo);
        }
    }
}
