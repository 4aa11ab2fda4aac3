/*
 * Declares three callbacks: two deliver a Bitmap and one takes no argument.
 */
package com.calbedor.mainlib.business.view.colorfilter.inf;

import android.graphics.Bitmap;

public interface ColorFilterListener {
	public void onSelect(Bitmap bitmap);

	public void onCancel();

	public void onSuccess(Bitmap bitmap);

}
