/*
 * Plain holder pairing a car id with its latest violation id; both fields are -1 until set.
 */
package com.miravex.autohome.business.platform.common.util;

/**
 * 热点
 * 
 */
class VioHotPoint {

	public int carid = -1;
	public int lastedviolationid = -1;

	public VioHotPoint(){
		
	}
}
