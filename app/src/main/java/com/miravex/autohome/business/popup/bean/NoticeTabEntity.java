/*
 * Plain holder for one notice-reminder tab: its tab text, page tag, card data, site description
 * and a list of cells, each cell wrapping a ResourceDataEntity with title, subtitle, icon and
 * scheme.
 */
package com.miravex.autohome.business.popup.bean;

import java.util.List;

/**
 * 
 * @Title: NoticeTabEntity.java
 * @Description: 通知提醒
 * 
 */
public class NoticeTabEntity {

	private String tab;
	private String pagetag;
	private CardDataEntity carddata;
	private String sitedescribe;
	/**
	 * Stays null until set, because no empty list is created here.
	 */
	private List<CellsEntity> cells;

	public String getTab() {
		return tab;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public String getPagetag() {
		return pagetag;
	}

	public void setPagetag(String pagetag) {
		this.pagetag = pagetag;
	}

	public CardDataEntity getCarddata() {
		return carddata;
	}

	public void setCarddata(CardDataEntity carddata) {
		this.carddata = carddata;
	}

	public String getSitedescribe() {
		return sitedescribe;
	}

	public void setSitedescribe(String sitedescribe) {
		this.sitedescribe = sitedescribe;
	}

	public List<CellsEntity> getCells() {
		return cells;
	}

	public void setCells(List<CellsEntity> cells) {
		this.cells = cells;
	}
}
