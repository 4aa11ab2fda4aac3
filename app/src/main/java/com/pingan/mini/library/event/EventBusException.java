package com.pingan.mini.library.event;

/**
 * This is unchecked, so it can be thrown where no throws clause is declared. Callers need not
 * catch it.
 */
public class EventBusException extends RuntimeException{
    /**
     * Constructs a new {@code EventBusException} that includes the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public EventBusException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code EventBusException} with the current stack trace,
     * the specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     */
    public EventBusException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
