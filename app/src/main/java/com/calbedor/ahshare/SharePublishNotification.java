package com.calbedor.ahshare;

import com.calbedor.mainlib.business.view.share.AHShareDrawer;

/**
 * Given by a page that makes the share poster's picture: goCompositePicture asks for the
 * picture, publish hands it back to the drawer that asked.
 */
public abstract class SharePublishNotification {

    private ShareSubscribe mSubscribe;

    void attach(ShareSubscribe subscribe) {
        mSubscribe = subscribe;
    }

    public abstract void goCompositePicture();

    public void publish(AHShareDrawer drawer, ShareInfoBean shareInfo) {
        if (mSubscribe != null) {
            mSubscribe.onPicture(drawer, shareInfo);
        }
    }
}
