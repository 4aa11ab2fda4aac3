package com.miravex.autohome.business.sale.bean;

import com.miravex.autohome.common.bean.BaseEntity;

public class SaleDealerEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String address;
	private boolean auth;
	private String city;
	private String dealerId;
	private String dealerPrice;
	private String distance;
	private boolean hasLowprice;
	private boolean is24hr;
	private String keyword;
	private String lat;
	private String lon;
	private String mojorBrand;
	private String name;
	private String orderrange;
	private String phone;
	private String phoneWithDash;
	private int position;
	private boolean promote;
	private String scopeStatus;
	private String shortName;
	private String teltext;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerPrice() {
		return dealerPrice;
	}

	public void setDealerPrice(String dealerPrice) {
		this.dealerPrice = dealerPrice;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setHasLowprice(boolean hasLowprice) {
		this.hasLowprice = hasLowprice;
	}

	public boolean isIs24hr() {
		return is24hr;
	}

	public void setIs24hr(boolean is24hr) {
		this.is24hr = is24hr;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setMojorBrand(String mojorBrand) {
		this.mojorBrand = mojorBrand;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderrange() {
		return orderrange;
	}

	public void setOrderrange(String orderrange) {
		this.orderrange = orderrange;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoneWithDash(String phoneWithDash) {
		this.phoneWithDash = phoneWithDash;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isPromote() {
		return promote;
	}

	public void setPromote(boolean promote) {
		this.promote = promote;
	}

	public String getScopeStatus() {
		return scopeStatus;
	}

	public void setScopeStatus(String scopeStatus) {
		this.scopeStatus = scopeStatus;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getTeltext() {
		return teltext;
	}

	public void setTeltext(String teltext) {
		this.teltext = teltext;
	}
}
