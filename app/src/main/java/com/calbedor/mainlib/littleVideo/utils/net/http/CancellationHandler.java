/*
 * Lets code poll whether work should stop, and defines CancellationException, an IOException
 * subtype, to report cancellation.
 */
package com.calbedor.mainlib.littleVideo.utils.net.http;

import java.io.IOException;

public interface CancellationHandler {
    public boolean isCancelled();

    public static class CancellationException extends IOException {
    }
}
