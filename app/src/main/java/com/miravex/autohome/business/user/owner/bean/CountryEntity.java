package com.miravex.autohome.business.user.owner.bean;

/**
 * A country a phone number can belong to: its name, dialling code and the number's length.
 */
public class CountryEntity {
	private String name;
	private int code;
	private int phoneLength;

	public CountryEntity() {
	}

	public CountryEntity(String name, int code, int phoneLength) {
		this.name = name;
		this.code = code;
		this.phoneLength = phoneLength;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getPhoneLength() {
		return phoneLength;
	}

	public void setPhoneLength(int phoneLength) {
		this.phoneLength = phoneLength;
	}
}
