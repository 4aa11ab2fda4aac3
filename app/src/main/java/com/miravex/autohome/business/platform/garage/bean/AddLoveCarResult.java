/*
 * Result holder that adds one MyCarEntity on top of BaseResult; the field stays null until
 * setmMyCarEntity is called.
 */
package com.miravex.autohome.business.platform.garage.bean;

import com.miravex.autohome.business.platform.common.bean.BaseResult;

public class AddLoveCarResult extends BaseResult {
	private MyCarEntity mMyCarEntity;

	public MyCarEntity getmMyCarEntity() {
		return mMyCarEntity;
	}

	public void setmMyCarEntity(MyCarEntity mMyCarEntity) {
		this.mMyCarEntity = mMyCarEntity;
	}

}
