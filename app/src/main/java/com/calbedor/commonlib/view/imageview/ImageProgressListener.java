/*
 * Declares a package-private listener that receives progress updates as a single float value.
 */
package com.calbedor.commonlib.view.imageview;

interface ImageProgressListener {

	void onUpdate(float progress);

}
