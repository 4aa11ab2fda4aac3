// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): a request failed.
package org.chromium.net;

import java.io.IOException;

public abstract class CronetException extends IOException {

    protected CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
