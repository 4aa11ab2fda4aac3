package com.miravex.autohome.debug;

/**
 * One line of the floating log window.
 */
public class LogLine {
    private final String mMessage;

    public LogLine(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
