package com.miravex.autohome.business.sale.bean;

import com.miravex.autohome.common.bean.BaseEntity;

public class SaleSpecEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String articleId;
	private String articleType;
	private SaleDealerEntity dealer;
	private String dealerPrice;
	private int inventoryState;
	private String keyword;
	private String name;
	private String orderrange;
	private String picUrl;
	private int position;
	private String seriesId;
	private String seriesName;
	private String specId;
	private String suggestPrice;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public SaleDealerEntity getDealer() {
		return dealer;
	}

	public void setDealer(SaleDealerEntity dealer) {
		this.dealer = dealer;
	}

	public String getDealerPrice() {
		return dealerPrice;
	}

	public void setDealerPrice(String dealerPrice) {
		this.dealerPrice = dealerPrice;
	}

	public void setInventoryState(int inventoryState) {
		this.inventoryState = inventoryState;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSuggestPrice() {
		return suggestPrice;
	}

	public void setSuggestPrice(String suggestPrice) {
		this.suggestPrice = suggestPrice;
	}
}
