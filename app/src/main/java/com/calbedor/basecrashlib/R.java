package com.calbedor.basecrashlib;

public final class R {

    private R(){

    }
}
