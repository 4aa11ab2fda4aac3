/*
 * Pairs a face code string with an int resource id, both held in public fields.
 */
package com.miravex.autohome.business.club.bean;

public class FaceEntity {
	public String faceCode;
	public int resId;
	
	public FaceEntity(String faceCode, int resId) {
		this.resId = resId;
		this.faceCode = faceCode;
	}
}
