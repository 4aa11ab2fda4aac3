/*
 * Holds the build's ABI in a static field, armeabi until setAbi changes it, and maps it to the APK
 * folder that holds native libraries.
 */
package com.calbedor.framework.tools;

import com.calbedor.framework.data.BuildAbi;

public class AbiUtils {
    private static BuildAbi gBuildAbi = BuildAbi.armeabi;


    public static String getSoLibDir() {
        if (isArmV7()) {
            return "lib/armeabi-v7a/";
        } else if (isArm64()) {
            return "lib/arm64-v8a/";
        } else {
            return "lib/armeabi/";
        }
    }

    public static void setAbi(BuildAbi abi) {
        gBuildAbi = abi;
    }

    public static boolean isArmV7() {
        return gBuildAbi == BuildAbi.armeabi_v7a;
    }

    /**
     * Returns false for every ABI, so getSoLibDir gives lib/armeabi-v7a/ for armeabi_v7a and
     * lib/armeabi/ for everything else.
     */
    public static boolean isArm64() {
        return false;
    }
}
