// Stand-in for the car owner plugin SDK, which is not available: see README's notes on com.pingan.
package com.pingan.carowner.carplugin;

import android.app.Activity;
import android.content.Context;

/**
 * The car owner plugin host. The plugins themselves are not part of this program, so start-up
 * reports that they are unavailable and opening one does nothing.
 */
public class CarPlugin {

    public static void init(Context context, String channel, String deviceId, InitCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed("car owner plugins are not available");
        }
    }

    public static void open(Activity activity, String channel, String pluginName, String data, Messenger messenger) {
    }
}
