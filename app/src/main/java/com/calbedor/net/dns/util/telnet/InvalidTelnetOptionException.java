/*
 * Checked exception for a rejected telnet option code; getMessage returns the text, ": ", then the
 * code, e.g. "msg: 5".
 */
package com.calbedor.net.dns.util.telnet;

public class InvalidTelnetOptionException extends Exception {
    private static final long serialVersionUID = -2516777155928793597L;
    private final int optionCode;
    private final String msg;

    public InvalidTelnetOptionException(String msg, int optionCode) {
        this.optionCode = optionCode;
        this.msg = msg;
    }

    public String getMessage() {
        return this.msg + ": " + this.optionCode;
    }
}
