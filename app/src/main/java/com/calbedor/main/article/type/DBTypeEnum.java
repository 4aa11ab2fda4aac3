package com.calbedor.main.article.type;

/**
 * Content types under which the card list keeps its read history. value() returns the code that
 * is stored, not the ordinal.
 */
public enum DBTypeEnum {
    PlatForm(12);

    private int value;

    private DBTypeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
