/*
 * Plain holder of four strings, name, value, kind and extra, each read and written through its own
 * getter and setter, with no checks and null by default.
 */
package com.pingan.anydoor.hybird.model;

public class PluginData {
	private String name;
	private String value;
	private String kind;
	private String extra;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	

}
