/*
 * Plain data holder for a radio menu: a polling URL, a timestamp, a list of RadioProgramBean, an
 * id and a participant count, on top of CommonEntity.
 */
package com.miravex.autohome.business.radio.beans;

import com.miravex.autohome.business.user.owner.bean.CommonEntity;

import java.util.ArrayList;
import java.util.List;

public class RadioMenuBean extends CommonEntity {
	/**轮询获取时间接口*/
	private String radioinfourl = "";
	/**
	 * Defaults are 0 and an empty, non-null program list until the setters replace them.
	 */
	private long timestamp = 0;
	private List<RadioProgramBean> mLists = new ArrayList<RadioProgramBean>();
	/**车友说标识*/
	private int id = -1;
	/**车友说计数*/
	public int participantsnum = 0;


	public String getRadioinfourl() {
		return radioinfourl;
	}

	public void setRadioinfourl(String radioinfourl) {
		this.radioinfourl = radioinfourl;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public List<RadioProgramBean> getmLists() {
		return mLists;
	}

	public void setmLists(List<RadioProgramBean> mLists) {
		this.mLists = mLists;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * participantsnum is also public, so callers can change it directly without going through this
	 * setter.
	 */
	public int getParticipantsnum() {
		return participantsnum;
	}

	public void setParticipantsnum(int participantsnum) {
		this.participantsnum = participantsnum;
	}


}
