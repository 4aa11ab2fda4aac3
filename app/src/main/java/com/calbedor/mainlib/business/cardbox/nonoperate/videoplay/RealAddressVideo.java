/*
 * Serializable bean for a video address response, holding a return code, message and status, a
 * list of VideoInfo entries, an image string and media fields, each read and written through plain
 * getters and setters.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

import com.calbedor.videoplayer.widget.adview.model.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RealAddressVideo implements Serializable {

	/**
	 * Starts at 1 and keeps that value until setReturncode is called.
	 */
	private int returncode = 1;
	private String message;
	private int status;
	private List<VideoInfo> mLists;
	private int vtag;

	/**
	 * Defaults to an empty string, so getImg returns non-null unless setImg(null) is called.
	 */
	private String img = "";

	private String mediaid;
	private int mediatype;

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the stored list itself, not a copy, and null before setLists has run.
	 */
	public List<VideoInfo> getmLists() {
		return mLists;
	}

	/**
	 * Empties the old list, which also empties it for anyone still holding it from getmLists, then
	 * copies the argument into a fresh ArrayList; later changes to the caller's list don't show
	 * here, and a null argument makes addAll throw NullPointerException.
	 */
	public void setLists(List<VideoInfo> mLists) {
		if (this.mLists != null && !this.mLists.isEmpty()) {
			this.mLists.clear();
		}

		this.mLists = new ArrayList<>();
		this.mLists.addAll(mLists);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVtag() {
		return vtag;
	}

	public void setVtag(int vtag) {
		this.vtag = vtag;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public int getMediatype() {
		return mediatype;
	}

	public void setMediatype(int mediatype) {
		this.mediatype = mediatype;
	}

}
