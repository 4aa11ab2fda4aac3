/*
 * Holds a media codec switch, a codec-type string, and a list of feedback name/type entries.
 * Setting the type string also fills supporttypes by splitting it on "|", so the array is derived
 * state with no setter of its own.
 */
package com.miravex.autohome.bean;

import android.text.TextUtils;

import com.calbedor.mainlib.business.view.videoplayer.model.FeedBackNameTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MediacodecEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private boolean openmediacodec;
	
	private String mediacodectype;
	
	/**
	 * Stays null until setMediacodectype receives a non-empty string.
	 */
	private String[] supporttypes;

	private ArrayList<FeedBackNameTypeInfo> nametypeList;

	/**
	 * @return the openmediacodec
	 */
	public boolean getOpenmediacodec() {
		return openmediacodec;
	}

	/**
	 * @param openmediacodec the openmediacodec to set
	 */
	public void setOpenmediacodec(boolean openmediacodec) {
		this.openmediacodec = openmediacodec;
	}
	
	public String getMediacodectype() {
		return mediacodectype;
	}

	public void setMediacodectype(String mediacodectype) {
		this.mediacodectype = mediacodectype;
		// For null or empty input, supporttypes keeps its earlier value. "a|b" gives ["a","b"],
		// and trailing empty parts such as in "a|b|" are dropped by String.split.
		if(!TextUtils.isEmpty(mediacodectype)){
			supporttypes = mediacodectype.split("\\|");
		}
	}
	
	public String[] getSupporttypes() {
		return supporttypes;
	}
	
	public ArrayList<FeedBackNameTypeInfo> getNametypeList() {
		return nametypeList;
	}

	public void setNametypeList(
			ArrayList<FeedBackNameTypeInfo> nametypeList) {
		this.nametypeList = nametypeList;
	}


	@Override
	public String toString() {
		// Only openmediacodec and mediacodectype are printed. The derived array and the list are
		// left out.
		return "PatchEntity{" +
				"openmediacodec='" + openmediacodec + '\'' +
				", mediacodectype='" + mediacodectype + '}';
	}
}
