/*
 * Callback that receives the device the user picked to cast to.
 */
package com.calbedor.videodlna.callback;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * 点击投屏的回调
 */
public interface ChoiceTVCallBack {
    void onChoice(LelinkServiceInfo info);
}
