package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.decoder;

import java.io.IOException;

/**
 * The <code>CEFormatException</code> signals a format error.
 */
public class CEFormatException extends IOException {

    /**
     * Constructs a <code>CEFormatException</code>
     * with the specified detail message.
     *
     * @param  message  the detail message.
     */
    public CEFormatException(String message) {
        super(message);
    }
}
