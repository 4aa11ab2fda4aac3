/*
 * Startup result entity that extends CommonResultEntity with an upload-apps int and three boolean
 * flags. Each has a getter and setter, and they default to 0 or false until set.
 */
package com.miravex.autohome.common.bean;

import com.calbedor.mainlib.common.bean.CommonResultEntity;

/**
 * 返回的实体
 *
 */
public class StartUpEntity extends CommonResultEntity {

	/**
	 * A serial version fixed at 1 keeps serialized copies compatible while the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int uploadapps = 0;
	
	private boolean isHasNewFunction = false;
	
	private boolean isNetCheck = false;
	
	private boolean iscarhelperuser = false;

	/**
	 * Returns the stored int as is, so callers decide which values count as set.
	 */
	public int isUploadapps() {
		return uploadapps;
	}

	public void setUploadapps(int uploadapps) {
		this.uploadapps = uploadapps;
	}

	public boolean isHasNewFunction() {
		return isHasNewFunction;
	}

	/**
	 * Setter names drop the is prefix that the field keeps.
	 */
	public void setHasNewFunction(boolean isHasNewFunction) {
		this.isHasNewFunction = isHasNewFunction;
	}

	public boolean isNetCheck() {
		return isNetCheck;
	}

	public void setNetCheck(boolean isNetCheck) {
		this.isNetCheck = isNetCheck;
	}

	public boolean iscarhelperuser() {
		return iscarhelperuser;
	}

	public void setIscarhelperuser(boolean iscarhelperuser) {
		this.iscarhelperuser = iscarhelperuser;
	}
	
}
