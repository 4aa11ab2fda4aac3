/*
 * Callback with begin, progress and end hooks, each receiving a DLDTaskDesc.
 */
package com.calbedor.advertsdk.common.web.download;

public interface IDLDCallback {
	
	public void onBegin(DLDTaskDesc desc);
	
	public void onProgress(DLDTaskDesc desc);
	
	public void onEnd(DLDTaskDesc desc);
}
