/*
 * Checked exception, with an optional message, for a URL that cannot be found.
 */
package com.quanora.framework.basiclibrary.http.exception;

public class NotFoundUrlException extends Exception {

    public NotFoundUrlException() {
        super();
    }

    public NotFoundUrlException(String detailMessage) {
        super(detailMessage);
    }
}
