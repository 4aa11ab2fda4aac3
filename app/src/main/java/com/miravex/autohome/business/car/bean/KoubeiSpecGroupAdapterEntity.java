package com.miravex.autohome.business.car.bean;

public class KoubeiSpecGroupAdapterEntity {
	private int isTitle;
	private String titleName;
	private int koubeicount;
	private int specid;
	private String specname;

	public int getIsTitle() {
		return isTitle;
	}

	public void setIsTitle(int isTitle) {
		this.isTitle = isTitle;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public int getKoubeicount() {
		return koubeicount;
	}

	public void setKoubeicount(int koubeicount) {
		this.koubeicount = koubeicount;
	}

	public int getSpecid() {
		return specid;
	}

	public void setSpecid(int specid) {
		this.specid = specid;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
	}
}
