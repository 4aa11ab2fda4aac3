/*
 * Serializable share event with public fields: the ints default to 0 and the strings to null;
 * toString lists all five.
 */
package com.miravex.autohome.common.bean;

import java.io.Serializable;

public class ShareEventEntity implements Serializable {
	public int objecttypeid;
	public int objectid;
	public String seriesid;
	public String specid;
	public int sharetype;
	public ShareEventEntity() {
		super();
	}
	@Override
	public String toString() {
		return "ShareEventEntity [objecttypeid=" + objecttypeid + ", objectid="
				+ objectid + ", seriesid=" + seriesid + ", specid=" + specid
				+ ", sharetype=" + sharetype + "]";
	}
}
