/*
 * Stand-in for the RongCloud IM SDK's error for a message type without its annotation.
 */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
