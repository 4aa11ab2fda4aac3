package com.calbedor.devicetools;

/**
 * @ClassName R
 */
public final class R {
    private R() {
    }
}
