package com.quanora.framework.pahybrid.cfg.exception;

/**
 * A config item that its file does not hold where it is looked for.
 */
public class ConfigNotFoundException extends Exception {

    public ConfigNotFoundException(String message) {
        super(message);
    }
}
