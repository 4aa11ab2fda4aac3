package com.miravex.autohome.business.sale.bean;

public class DiscoveryFunctionEntity {
	private String createTime;
	private String iconUrl;
	private int id;
	private String pvKey;
	private String pvName;
	private int showbubble;
	private String title;
	private int type;
	private String url;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPvKey() {
		return pvKey;
	}

	public void setPvKey(String pvKey) {
		this.pvKey = pvKey;
	}

	public String getPvName() {
		return pvName;
	}

	public void setPvName(String pvName) {
		this.pvName = pvName;
	}

	public int getShowbubble() {
		return showbubble;
	}

	public void setShowbubble(int showbubble) {
		this.showbubble = showbubble;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
