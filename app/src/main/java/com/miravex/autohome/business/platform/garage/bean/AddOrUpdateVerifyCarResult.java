/*
 * Result holder that adds one VerifyCarEntity on top of BaseResult; the field stays null until
 * setmVerifyCarEntity is called, so readers should check it.
 */
package com.miravex.autohome.business.platform.garage.bean;

import com.miravex.autohome.business.platform.common.bean.BaseResult;

public class AddOrUpdateVerifyCarResult extends BaseResult {
	private VerifyCarEntity mVerifyCarEntity;

	public VerifyCarEntity getmVerifyCarEntity() {
		return mVerifyCarEntity;
	}

	public void setmVerifyCarEntity(VerifyCarEntity mVerifyCarEntity) {
		this.mVerifyCarEntity = mVerifyCarEntity;
	}

}
