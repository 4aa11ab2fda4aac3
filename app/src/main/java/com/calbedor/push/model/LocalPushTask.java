/*
 * Defines one call that runs a local push pass.
 */
package com.calbedor.push.model;

import android.content.Context;

public interface LocalPushTask {
	public void excute(Context context, int requestCode);
}
