/*
 * Pairs an origin module id with a list of dependency entries; they start as an empty string and
 * an empty ArrayList, so getters return non-null values until a setter passes null.
 */
package com.quanora.framework.pahybrid.entity;

import java.util.ArrayList;
import java.util.List;

public class ModuleDependsPacket {
	private String originMid = "";
	private List<ModuleDependEntity> listDependsEntity = new ArrayList<ModuleDependEntity>();
	public String getOriginMid() {
		return originMid;
	}
	public void setOriginMid(String originMid) {
		this.originMid = originMid;
	}
	public List<ModuleDependEntity> getListDependsEntity() {
		return listDependsEntity;
	}
	public void setListDependsEntity(List<ModuleDependEntity> listDependsEntity) {
		this.listDependsEntity = listDependsEntity;
	}
}
