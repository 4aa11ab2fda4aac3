/*
 * Result holder with one integer flag read through its getter; it stays -1 until
 * setIscanpublishprice assigns a value.
 */
package com.miravex.autohome.business.user.owner.bean;

public class CheckPublishPriceResultEntity extends CommonEntity {
	private static final long serialVersionUID = -6038371362581125528L;
	private int iscanpublishprice = -1;
	public int getIscanpublishprice() {
		return iscanpublishprice;
	}

	public void setIscanpublishprice(int iscanpublishprice) {
		this.iscanpublishprice = iscanpublishprice;
	}
}
