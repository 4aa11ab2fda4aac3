/*
 * Base event holding an integer type code and an object payload, plus an optional string or int
 * extra. Each constructor sets at most one extra, leaving the other null or 0. Fields are set only
 * at construction and then only read.
 */
package com.pingan.mini.library.event.eventbus;

public abstract class BusEvent {
    private int type = 0;
    private Object param;
    private String strParam;
    private int intParam;

    public BusEvent(final int type, final Object param) {
        this.type = type;
        this.param = param;
    }

    public int getIntParam() {
        return intParam;
    }

    public Object getParam() {
        return param;
    }

    public String getStrParam() {
        return strParam;
    }

    public int getType() {
        return type;
    }

    public BusEvent(final int type, final Object param, final String strParam) {
        this.type = type;
        this.param = param;
        this.strParam = strParam;
    }

    public BusEvent(final int type, final Object param, final int intParam) {
        this.type = type;
        this.param = param;
        this.intParam = intParam;
    }


}
