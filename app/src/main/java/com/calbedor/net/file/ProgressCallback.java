/*
 * Declares a listener that receives a progress value, a byte amount and whether the transfer has
 * finished.
 */
package com.calbedor.net.file;

interface ProgressCallback {

	void updateProgress(int progress, long bytesAmount, boolean hasFinishedVar);

}
