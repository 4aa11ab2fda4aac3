/*
 * Keeps one process-wide flag that is false until set; the setter also passes each new value to
 * LogUtil.d.
 */
package com.calbedor.mainlib.common.constant;

import com.calbedor.mainlib.common.util.LogUtil;

public class CommonConstants {


    private static boolean video234GPopup = false;

    public static void setVideo234GAlert(boolean video234GPopup) {
        CommonConstants.video234GPopup = video234GPopup;
        LogUtil.d("CommonConstants", "setVideo234GPopup:" + video234GPopup);
    }

    public static boolean getVideo234GAlert() {
        return video234GPopup;
    }
}
