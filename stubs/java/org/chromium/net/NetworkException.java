// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): a request failed in the network, with its error codes.
package org.chromium.net;

public abstract class NetworkException extends CronetException {

    protected NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract int getErrorCode();

    public abstract int getCronetInternalErrorCode();
}
