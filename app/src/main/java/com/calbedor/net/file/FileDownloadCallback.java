/*
 * Empty download hooks; callers override only the ones they need.
 */
package com.calbedor.net.file;

public class FileDownloadCallback {

	public void onStart() {
	}

	public void onSuccess() {
	}

	public void onFailure() {
	}

	public void onProgress(int progress, long rate) {

	}

}
