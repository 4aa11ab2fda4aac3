package com.miravex.autohome.business.radio.beans;

/**
 * A radio programme: what it is, who hosts it, its album and its time slot; state says whether it
 * is over, on air or still to come.
 */
public class RadioProgramBean {
	private FM_STATE state;
	private String album;
	private int albumid;
	private String anchor;
	private String content;
	private String endtime;
	private int id;
	private String message;
	private String radiopicurl;
	private int returncode;
	private String starttime;
	private String title;
	private int type;
	private String guest;

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getAlbumid() {
		return albumid;
	}

	public void setAlbumid(int albumid) {
		this.albumid = albumid;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRadiopicurl() {
		return radiopicurl;
	}

	public void setRadiopicurl(String radiopicurl) {
		this.radiopicurl = radiopicurl;
	}

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGuest() {
		return guest;
	}

	public void setGuest(String guest) {
		this.guest = guest;
	}

	public void setState(FM_STATE state) {
		this.state = state;
	}

	public FM_STATE getState() {
		return state;
	}

	public enum FM_STATE {
		END, PLAYING, WILL
	}
}
