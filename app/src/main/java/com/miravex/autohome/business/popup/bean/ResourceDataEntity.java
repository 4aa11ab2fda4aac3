/*
 * Plain holder for a cell's display data: title, subtitle, icon and scheme string, exposed through
 * getters and setters. Every field stays null until set.
 */
package com.miravex.autohome.business.popup.bean;

public class ResourceDataEntity {

	private String itemsubtitle;
	private String itemicon;
	private String itemtitle;
	private String itemscheme;

	public String getItemsubtitle() {
		return itemsubtitle;
	}

	public void setItemsubtitle(String itemsubtitle) {
		this.itemsubtitle = itemsubtitle;
	}

	public String getItemicon() {
		return itemicon;
	}

	public void setItemicon(String itemicon) {
		this.itemicon = itemicon;
	}

	public String getItemtitle() {
		return itemtitle;
	}

	public void setItemtitle(String itemtitle) {
		this.itemtitle = itemtitle;
	}

	public String getItemscheme() {
		return itemscheme;
	}

	public void setItemscheme(String itemscheme) {
		this.itemscheme = itemscheme;
	}
}
