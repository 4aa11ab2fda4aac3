/*
 * Bean for one car-mall item, holding text fields and a list of sale specs.
 */
package com.miravex.autohome.business.sale.bean;

import com.miravex.autohome.common.bean.ListDataResult;

/**
 * 车的基本属性
 * 
 */
public class SaleInfoEntity {

	/** 车的标题 **/
	private String carMallTitle;

	/**
	 * 车的图片
	 **/
	private String carMallPic;

	/**
	 * 车的基本信息
	 **/
	private String carMallInfo;

	/**
	 * 车的价格
	 **/
	private String carMallPrice;

	/**
	 * 车的URL
	 **/
	private String carMallUrl;

	/**
	 * 车的数据list
	 **/
	private ListDataResult<SaleSpecEntity> saleList = new ListDataResult<SaleSpecEntity>();

	public String getCarMallTitle() {
		return carMallTitle;
	}

	public void setCarMallTitle(String carMallTitle) {
		this.carMallTitle = carMallTitle;
	}

	public String getCarMallPic() {
		return carMallPic;
	}

	public void setCarMallPic(String carMallPic) {
		this.carMallPic = carMallPic;
	}

	public String getCarMallInfo() {
		return carMallInfo;
	}

	public void setCarMallInfo(String carMallInfo) {
		this.carMallInfo = carMallInfo;
	}

	public String getCarMallPrice() {
		return carMallPrice;
	}

	public void setCarMallPrice(String carMallPrice) {
		this.carMallPrice = carMallPrice;
	}

	public String getCarMallUrl() {
		return carMallUrl;
	}

	public void setCarMallUrl(String carMallUrl) {
		this.carMallUrl = carMallUrl;
	}

	/**
	 * saleList is created when the object is made and has no setter, so callers fill this returned
	 * instance in place.
	 */
	public ListDataResult<SaleSpecEntity> getSaleList() {
		return saleList;
	}

}
