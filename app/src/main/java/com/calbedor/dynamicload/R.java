package com.calbedor.dynamicload;

/**
 * @ClassName R
 */
public final class R {

    private R() {
    }

}
