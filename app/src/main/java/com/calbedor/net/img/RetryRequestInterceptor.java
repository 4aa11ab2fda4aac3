/*
 * A marker subtype of AHImgRequestInterceptor that adds no methods of its own.
 */
package com.calbedor.net.img;

public interface RetryRequestInterceptor extends AHImgRequestInterceptor {
	
}
