/*
 * Wraps a list of speed measurement records; the list stays null until setModalArray is called,
 * and toString then prints null.
 */
package com.miravex.autohome.business.platform.common.bean;

import java.util.List;

public class NetSpeedDateResult {

	private List<NetSpeedEntity> modalArray;

	public List<NetSpeedEntity> getModalArray() {
		return modalArray;
	}

	public void setModalArray(List<NetSpeedEntity> modalArray) {
		this.modalArray = modalArray;
	}

	@Override
	public String toString() {
		return "NetSpeedDateResult [modalArray=" + modalArray + "]";
	}

	 

}
