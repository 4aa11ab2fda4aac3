/*
 * Single hook that receives a Context and the ad's scheme string when an ad button is clicked.
 */
package com.calbedor.platform.player.callback;

import android.content.Context;

public interface IVideoAdCallback {

    /**
     * 点击广告按钮
     */
    void onAdViewClick(Context context, String adScheme);

}
