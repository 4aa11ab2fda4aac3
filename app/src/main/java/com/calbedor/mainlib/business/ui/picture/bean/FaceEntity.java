/*
 * Holds one emoticon's text code and its drawable resource id.
 */
package com.calbedor.mainlib.business.ui.picture.bean;

public class FaceEntity {
	public int resId;
	public String faceCode;
	
	public FaceEntity(String fc,int id) {
		this.resId = id;
		this.faceCode = fc;
	}
}
