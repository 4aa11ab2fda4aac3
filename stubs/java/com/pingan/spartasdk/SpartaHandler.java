// Stand-in for the device security SDK (a native library that is not available): see README's notes on com.pingan.
package com.pingan.spartasdk;

import android.content.Context;

/**
 * Gives the device's security identifier. The native engine that computes it is not part of this
 * program, so there is none: the pages that ask for it get their "content empty" answer.
 */
public class SpartaHandler {

    public SpartaHandler(Context context) {
    }

    public String getResponsed() {
        return "";
    }
}
