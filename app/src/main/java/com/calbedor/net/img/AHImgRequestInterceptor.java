/*
 * Callback that receives an intercept request and returns an intercept request.
 */
package com.calbedor.net.img;

public interface AHImgRequestInterceptor {
	
	AHImgInterceptRequest intercept(AHImgInterceptRequest request);
}
