package com.calbedor.net.img;

public final class R {

    private R() {
    }
}
