/*
 * Holds skin-mode constants and a mutable mode field, and reads the current skin mode through
 * SpHelper.
 */
package com.calbedor.mainlib.common.helper;

import com.calbedor.mainlib.business.db.SpHelper;

public class SkinModeHelper {


    public static final int NORMAL_SKIN = 0;

    public static int mode = -1;
    public static final int INITIZE = -1;

    public static int getSkinMode() {
        return SpHelper.getSkinMode();
    }

}
