/*
 * Single-method callback that hands an IVoicePlayHodler back to whoever implements it.
 */
package com.calbedor.mainlib.business.ttssdk.base;

// 这个接口由上层实现一个，底层持有，在获取权限结束时，会回调这个
public interface PermissionListener {
	 void onResult(IVoicePlayHodler holder);
}
