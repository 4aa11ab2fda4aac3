/*
 * Callback with one no-argument method for success and one for failure.
 */
package com.calbedor.ahai.floatwindow;

public interface PermissionListener {

	void onSuccess();

	void onFail();
}
