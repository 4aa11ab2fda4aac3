/*
 * Installs a new AHPadIMPL as PadUtil's proxy, so later PadUtil queries reach AHPadAdaptUtil.
 */
package com.calbedor.mainlib.sdk;

import com.calbedor.commontools.android.PadUtil;

public class AHPadInitializer {

    public static void init() {
        PadUtil.setProxy(new AHPadIMPL());
    }
}
