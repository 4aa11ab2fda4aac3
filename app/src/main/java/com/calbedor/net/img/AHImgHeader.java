package com.calbedor.net.img;

/**
 * One header of an image request or response.
 */
public class AHImgHeader {

    private final String key;
    private final String val;

    public AHImgHeader(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public String key() {
        return key;
    }

    public String val() {
        return val;
    }

    @Override
    public String toString() {
        return key + ":" + val;
    }
}
