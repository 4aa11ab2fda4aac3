/*
 * Marker subtype of CancellationHandler that adds no members of its own.
 */
package com.calbedor.video.net.storage;

import com.calbedor.video.net.http.CancellationHandler;

public interface UpCancellationSignal extends CancellationHandler{
}
