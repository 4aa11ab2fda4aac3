package com.calbedor.abtest;

public final class R {
    private R(){}
}
