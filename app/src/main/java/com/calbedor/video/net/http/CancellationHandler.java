/*
 * Lets work poll for cancellation, and its nested CancellationException reports cancellation as an
 * IOException.
 */
package com.calbedor.video.net.http;

import java.io.IOException;

public interface CancellationHandler {
    public class CancellationException extends IOException {
    }

    boolean isCancelled();
}
