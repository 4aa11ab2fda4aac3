/*
 * Deprecated view and charge callback with empty bodies; the constructor keeps nothing from the
 * listener it receives, so counts and clicks are dropped.
 */
package com.calbedor.mainlib.business.view.advideoplayer;

import com.calbedor.videoplayer.widget.adview.ADViewPVCallBack;

@SuppressWarnings("deprecation")
@Deprecated
public class ADViewPVCallBackImpl implements ADViewPVCallBack {

    public ADViewPVCallBackImpl(ADIPrePlayerListener preListener) {
    }

    @Override
    public void beginOncePV(int pvCount) {

    }

    @Override
    public void chargeOnce(int chargeCount) {

    }

    @Override
    public void forcePush() {

    }

    @Override
    public void onADClick(int chargeCount) {

    }

}
