/*
 * Receives the file path of a photo once it has been taken.
 */
package com.calbedor.camera.delegate;

public interface AHCameraDelegate {

	/**
	 * 照片回调
	 */
	void takePhotoCallBack(String pathString);

}
