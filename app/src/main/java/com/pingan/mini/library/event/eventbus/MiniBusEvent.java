/*
 * Event subtype with type codes for closing and loading states. Its getters and constructors only
 * pass through to BusEvent, so getIntParam returns 0 for an event built with the string
 * constructor.
 */
package com.pingan.mini.library.event.eventbus;

public class MiniBusEvent extends BusEvent {
    /**
     * Codes 1 to 3 are the same int values used by WebViewBusEvent, so a listener has to check the
     * event's class as well as its type.
     */
    public static final int EVENT_MINI_CLOSE = 1;

    public static final int EVENT_MINI_LOADING = 2;

    public static final int EVENT_MINI_MOVE_LOADING = 3;

    public MiniBusEvent(final int type, final Object param) {
        super(type, param);
    }

    @Override
    public int getIntParam() {
        return super.getIntParam();
    }

    @Override
    public Object getParam() {
        return super.getParam();
    }

    @Override
    public String getStrParam() {
        return super.getStrParam();
    }

    @Override
    public int getType() {
        return super.getType();
    }

    public MiniBusEvent(final int type, final Object param, final String strParam) {
        super(type, param, strParam);
    }

    public MiniBusEvent(final int type, final Object param, final int intParam) {
        super(type, param, intParam);
    }
}
