/*
 * Single callback for an advert being dismissed; AdvertLayout both implements it and forwards it.
 */
package com.calbedor.mainlib.common.view.adv.IF;

public interface OnCloseLinstener {
    void onClose();
}
