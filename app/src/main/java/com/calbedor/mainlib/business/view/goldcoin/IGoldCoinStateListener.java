/*
 * Callback interface with three no-argument state notifications for implementers.
 */
package com.calbedor.mainlib.business.view.goldcoin;

public interface IGoldCoinStateListener {
    void show();
    void hide();
    void toSide();
}
