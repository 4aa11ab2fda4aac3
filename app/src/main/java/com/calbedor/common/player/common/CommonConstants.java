/*
 * Holds the SDK version constant and a static 234G alert flag. The flag starts false, and its
 * setter logs each new value.
 */
package com.calbedor.common.player.common;

import com.calbedor.common.player.utils.LogUtils;

public class CommonConstants {

    public static final String PLAYER_SDK_VERSION = "1.2.3";

    private static boolean video234GPopup = false;

    public static void setVideo234GAlert(boolean value) {
        video234GPopup = value;
        LogUtils.d("CommonConstants", "setVideo234GPopup:" + value);
    }

    public static boolean getVideo234GAlert() {
        return video234GPopup;
    }
}
