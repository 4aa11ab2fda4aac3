package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;
import java.util.List;

public class OwnersPricesGroupSpecEntity {
	private String groupname;
	private String type;
	private List<OwnersPricesSpecEntity> speclist = new ArrayList<OwnersPricesSpecEntity>();

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<OwnersPricesSpecEntity> getSpeclist() {
		return speclist;
	}
}
