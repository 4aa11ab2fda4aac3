package com.miravex.autohome.business.sale.bean;

import java.util.List;

public class GroupFunctionEntity {
	private List<DiscoveryFunctionEntity> entity;
	private int groupId;

	public List<DiscoveryFunctionEntity> getEntity() {
		return entity;
	}

	public void setEntity(List<DiscoveryFunctionEntity> entity) {
		this.entity = entity;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
