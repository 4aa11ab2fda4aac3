package com.calbedor.emoj.entity;

/**
 * One emoticon of the emoji package: its text key (e.g. "[微笑]") and the image file name in the
 * unzipped package.
 */
public class ApiItemEntity {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
