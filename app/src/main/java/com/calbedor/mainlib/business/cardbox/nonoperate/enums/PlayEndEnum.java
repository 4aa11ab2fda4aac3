/*
 * Two play-end modes, each carrying an int code: stop is 0 and next is 1.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.enums;

public enum  PlayEndEnum {
    stop(0),
    next(1);


    private final int value;
    PlayEndEnum(int value) {
        this.value = value;
    }
    public int value() {
        return value;
    }
}
