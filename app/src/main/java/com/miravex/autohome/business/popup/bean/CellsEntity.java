/*
 * Wraps a single ResourceDataEntity, one cell of a notice tab's cell list, with a getter and
 * setter.
 */
package com.miravex.autohome.business.popup.bean;

public class CellsEntity {

	private ResourceDataEntity resourcedata;

	public ResourceDataEntity getResourcedata() {
		return resourcedata;
	}

	public void setResourcedata(ResourceDataEntity resourcedata) {
		this.resourcedata = resourcedata;
	}

}
