/*
 * Extends the common result with an OwnerEntity; user starts as an empty instance, so getUser
 * returns non-null unless setUser(null) is called.
 */
package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

public class UserRegistResultEntity extends CommonResultEntity {

	private OwnerEntity user = new OwnerEntity();

	public OwnerEntity getUser() {
		return user;
	}

	public void setUser(OwnerEntity user) {
		this.user = user;
	}
}
