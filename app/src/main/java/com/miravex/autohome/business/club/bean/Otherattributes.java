/*
 * Serializable bag of public string fields for a card's extra attributes. Each argument
 * constructor fills one group and leaves the rest null. The groups are width and height, a video
 * group with v_pk, v_w, v_h and v_sp, or the _vid and _type pair. No constructor sets v_pic.
 */
package com.miravex.autohome.business.club.bean;

import java.io.Serializable;

public class Otherattributes implements Serializable{
	private static final long serialVersionUID = 1L;

	public Otherattributes() {
	}
	/**
	 * Ints become decimal strings, e.g. (1280, 720) gives width "1280" and height "720".
	 */
	public Otherattributes(int mWidth,int mHeight){
		width=String.valueOf(mWidth);
		height=String.valueOf(mHeight);
	}
	public Otherattributes(int width,int height,String v_pk,String v_sp){
		this.v_pk=v_pk;
		v_w=String.valueOf(width);
		v_h=String.valueOf(height);
		this.v_sp=v_sp;
	}
	public Otherattributes(String mVId,String mType){
		_vid=mVId;
		_type=mType;
	}
public String width=null;
public String height=null;
public String v_pic;
public String v_pk;
public String _vid;
public String v_w;
public String v_h;
public String v_sp;
public String _type;
public String getWidth() {
	return width;
}
public void setWidth(String width) {
	this.width = width;
}
public String getHeight() {
	return height;
}
public void setHeight(String height) {
	this.height = height;
}
}
