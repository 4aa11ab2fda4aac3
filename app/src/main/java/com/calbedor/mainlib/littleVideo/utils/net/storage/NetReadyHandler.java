/*
 * Interface with one no-argument method, waitReady, that returns nothing.
 */
package com.calbedor.mainlib.littleVideo.utils.net.storage;

public interface NetReadyHandler {
	void waitReady();
}
