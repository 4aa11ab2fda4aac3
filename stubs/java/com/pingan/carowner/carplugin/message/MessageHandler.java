// Stand-in for the car owner plugin SDK, which is not available: see README's notes on com.pingan.
package com.pingan.carowner.carplugin.message;

/**
 * One message from a car owner plugin to its host.
 */
public class MessageHandler {

    private final String message;

    public MessageHandler(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
