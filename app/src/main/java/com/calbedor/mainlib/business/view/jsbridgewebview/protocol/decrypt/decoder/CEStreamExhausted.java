package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.decoder;

import java.io.IOException;

/**
 * Signals that the input has been exhausted unexpectedly.
 */
public class CEStreamExhausted extends IOException {

}
