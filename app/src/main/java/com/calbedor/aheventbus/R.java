package com.calbedor.aheventbus;

/**
 *
 * Class containing references to your application's resources. Every resource in your projects is
 * given a unique ID. The Android resource-compiler builds this class automatically.
 */
public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100073;

        private string() {
        }
    }
}
