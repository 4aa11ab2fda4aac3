package com.calbedor.channeltool;

public final class R {
    private R() {
    }
}
