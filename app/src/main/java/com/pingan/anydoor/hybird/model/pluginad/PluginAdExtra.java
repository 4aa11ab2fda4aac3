/*
 * Serializable pair of key and value strings with plain getters and setters and no validation.
 */
package com.pingan.anydoor.hybird.model.pluginad;

import java.io.Serializable;

public class PluginAdExtra implements Serializable {
	private String key;
	private String value;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	

}
