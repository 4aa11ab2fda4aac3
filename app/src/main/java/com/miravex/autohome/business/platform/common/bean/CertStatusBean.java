package com.miravex.autohome.business.platform.common.bean;

import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's car certification: its status and the certified cars.
 */
public class CertStatusBean extends BaseResult {
	private static final long serialVersionUID = 1L;

	private int status;
	private List<VerifyCarEntity> mLists = new ArrayList<VerifyCarEntity>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<VerifyCarEntity> getmLists() {
		return mLists;
	}

	public void setmLists(List<VerifyCarEntity> mLists) {
		this.mLists = mLists;
	}
}
