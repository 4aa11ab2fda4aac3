/*
 * Checked exception that only carries a caller-supplied message up to Exception.
 */
package com.calbedor.commontools.assist;

public class IllegalParameterException extends Exception {

    public IllegalParameterException(String message) {
        super(message);
    }
}
