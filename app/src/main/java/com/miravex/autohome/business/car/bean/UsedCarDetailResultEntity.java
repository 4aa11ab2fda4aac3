package com.miravex.autohome.business.car.bean;

import com.calbedor.mainlib.business.view.branddrawer.bean.ShareInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class UsedCarDetailResultEntity {
	private String buyTax;
	private String carPrice;
	private List<UsedCarDetailConfigInfoEntity> configInfoList = new ArrayList<UsedCarDetailConfigInfoEntity>();
	private int id;
	private int isIncludeTransferFee;
	private int isTransfer;
	private String[] marks;
	private String message;
	private String name;
	private String newCarPrice;
	private List<UsedCarDetailPicEntity> picList = new ArrayList<UsedCarDetailPicEntity>();
	private String price;
	private int priceType;
	private String publishTime;
	private int returnCode;
	private List<UsedCarDetailSamePriceCarEntity> samePriceCarList;
	private String savePrice;
	private UsedCarSellerInfoEntity sellerInfoEntity;
	private String seriesName;
	private ShareInfoEntity shareInfo;
	private int specId;
	private String specName;
	private int state;

	public String getBuyTax() {
		return buyTax;
	}

	public void setBuyTax(String buyTax) {
		this.buyTax = buyTax;
	}

	public String getCarPrice() {
		return carPrice;
	}

	public void setCarPrice(String carPrice) {
		this.carPrice = carPrice;
	}

	public List<UsedCarDetailConfigInfoEntity> getConfigInfoList() {
		return configInfoList;
	}

	public void setConfigInfoList(List<UsedCarDetailConfigInfoEntity> configInfoList) {
		this.configInfoList = configInfoList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsIncludeTransferFee() {
		return isIncludeTransferFee;
	}

	public void setIsIncludeTransferFee(int isIncludeTransferFee) {
		this.isIncludeTransferFee = isIncludeTransferFee;
	}

	public void setIsTransfer(int isTransfer) {
		this.isTransfer = isTransfer;
	}

	public String[] getMarks() {
		return marks;
	}

	public void setMarks(String[] marks) {
		this.marks = marks;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewCarPrice(String newCarPrice) {
		this.newCarPrice = newCarPrice;
	}

	public List<UsedCarDetailPicEntity> getPicList() {
		return picList;
	}

	public void setPicList(List<UsedCarDetailPicEntity> picList) {
		this.picList = picList;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public List<UsedCarDetailSamePriceCarEntity> getSamePriceCarList() {
		return samePriceCarList;
	}

	public void setSamePriceCarList(List<UsedCarDetailSamePriceCarEntity> samePriceCarList) {
		this.samePriceCarList = samePriceCarList;
	}

	public String getSavePrice() {
		return savePrice;
	}

	public void setSavePrice(String savePrice) {
		this.savePrice = savePrice;
	}

	public UsedCarSellerInfoEntity getSellerInfoEntity() {
		return sellerInfoEntity;
	}

	public void setSellerInfoEntity(UsedCarSellerInfoEntity sellerInfoEntity) {
		this.sellerInfoEntity = sellerInfoEntity;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public ShareInfoEntity getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfoEntity shareInfo) {
		this.shareInfo = shareInfo;
	}

	public int getSpecId() {
		return specId;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public void setState(int state) {
		this.state = state;
	}
}
