/*
 * Wraps a return code, a message and a CrashResponseEntity result behind getters only; nothing
 * declared here assigns these fields.
 */
package com.miravex.autohome.safeguard;

import java.io.Serializable;

public class CrashResponse implements Serializable{
    String returncode;
    String message;
    CrashResponseEntity result;

    public String getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public CrashResponseEntity getResult() {
        return result;
    }
}
