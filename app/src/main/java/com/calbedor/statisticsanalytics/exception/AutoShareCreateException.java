/*
 * Checked exception carrying either a fixed default message or a message supplied by the caller.
 */
package com.calbedor.statisticsanalytics.exception;

public class AutoShareCreateException extends Exception {
    private static final long serialVersionUID = 1L;

    public AutoShareCreateException() {
        super("AutoShareWriteException");
    }

    public AutoShareCreateException(String detailMessage) {
        super(detailMessage);
    }

}
