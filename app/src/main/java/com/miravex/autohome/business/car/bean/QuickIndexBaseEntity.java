package com.miravex.autohome.business.car.bean;

import java.io.Serializable;

/**
 * An entry of a quick-index list (brands, series, cities): its id, the id and name shown, an
 * icon, and whether it is the checked one.
 */
public class QuickIndexBaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String baseId;
	private String baseName;
	private String baseIcon;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBaseId() {
		return baseId;
	}

	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public String getBaseIcon() {
		return baseIcon;
	}

	public void setBaseIcon(String baseIcon) {
		this.baseIcon = baseIcon;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
