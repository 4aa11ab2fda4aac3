package com.miravex.autohome.common.view.image.utils;

/**
 * Turns the image library's own log on or off.
 */
public final class L {

    private L() {
    }

    public static void writeLogs(boolean writeLogs) {
        com.nostra13.universalimageloader.utils.L.writeLogs(writeLogs);
    }
}
