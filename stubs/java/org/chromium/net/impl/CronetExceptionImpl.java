// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): the failure this stand-in reports.
package org.chromium.net.impl;

import org.chromium.net.CronetException;

public class CronetExceptionImpl extends CronetException {

    public CronetExceptionImpl(String message, Throwable cause) {
        super(message, cause);
    }
}
