/*
 * Reads two A/B test variables synchronously from AHABTesting; each switch is on only when its
 * experiment returns version "B", and off for any other value or null.
 */
package com.calbedor.mainlib.business.switchcoltrol;

import com.calbedor.abtest.AHABTesting;

public class Switch4Festival818 {

    @Deprecated
    public static boolean isSwitchOn() {
        String version = AHABTesting.get().getTestVersionWithVariableSync("android_during_the_818_festival");
        return "B".equals(version);
    }

    public static boolean isSwitchOn4Platform() {
        String version = AHABTesting.get().getTestVersionWithVariableSync("1005_FESTIVAL818_PLATFORM");
        return "B".equals(version);
    }

}
