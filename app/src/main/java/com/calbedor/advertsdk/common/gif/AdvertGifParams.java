/*
 * Holds GIF playback settings; loopCount defaults to one loop.
 */
package com.calbedor.advertsdk.common.gif;

public class AdvertGifParams {
	public int loopCount = 1;
}
