// Stand-in for Cronet's native engine (not served) behind the served cronet-api: the failure this stand-in reports.
package org.chromium.net.impl;

import org.chromium.net.CronetException;

public class CronetExceptionImpl extends CronetException {

    public CronetExceptionImpl(String message, Throwable cause) {
        super(message, cause);
    }
}
