package com.miravex.autohome.business.car.bean;

import com.calbedor.mainlib.business.view.branddrawer.bean.SeriesEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.ShareInfoEntity;

import java.util.List;

/**
 * The summary of one spec on its dealer page: prices, counts, the car-mall entry, the spec
 * infos, its share info and the party-guest entry.
 */
public class SpecReviewEntity {
	private int brandid;
	private int canaskprice;
	private boolean carMallShow;
	private String carMallUrl;
	private String carmalltext;
	private String carmalltitle;
	private int koubeiCount;
	private String lowprice;
	private String minpirce;
	private int ownerpricecount;
	private int paramisShow;
	private int picCount;
	private String picUrl;
	private String saleprice;
	private int seriesid;
	private String specConfig;
	private List<SpecInfo> specInfoList;
	private int specid;
	private String subsidiesprice;
	private int usedCarCount;
	private ShareInfoEntity mShareInfoEntity;
	private PartyGuest mPartyGuest;

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public int getCanaskprice() {
		return canaskprice;
	}

	public void setCanaskprice(int canaskprice) {
		this.canaskprice = canaskprice;
	}

	public boolean isCarMallShow() {
		return carMallShow;
	}

	public void setCarMallShow(boolean carMallShow) {
		this.carMallShow = carMallShow;
	}

	public String getCarMallUrl() {
		return carMallUrl;
	}

	public void setCarMallUrl(String carMallUrl) {
		this.carMallUrl = carMallUrl;
	}

	public void setCarmalltext(String carmalltext) {
		this.carmalltext = carmalltext;
	}

	public String getCarmalltitle() {
		return carmalltitle;
	}

	public void setCarmalltitle(String carmalltitle) {
		this.carmalltitle = carmalltitle;
	}

	public int getKoubeiCount() {
		return koubeiCount;
	}

	public void setKoubeiCount(int koubeiCount) {
		this.koubeiCount = koubeiCount;
	}

	public String getLowprice() {
		return lowprice;
	}

	public void setLowprice(String lowprice) {
		this.lowprice = lowprice;
	}

	public String getMinpirce() {
		return minpirce;
	}

	public void setMinpirce(String minpirce) {
		this.minpirce = minpirce;
	}

	public int getOwnerpricecount() {
		return ownerpricecount;
	}

	public void setOwnerpricecount(int ownerpricecount) {
		this.ownerpricecount = ownerpricecount;
	}

	public int getParamisShow() {
		return paramisShow;
	}

	public void setParamisShow(int paramisShow) {
		this.paramisShow = paramisShow;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public int getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(int seriesid) {
		this.seriesid = seriesid;
	}

	public String getSpecConfig() {
		return specConfig;
	}

	public void setSpecConfig(String specConfig) {
		this.specConfig = specConfig;
	}

	public List<SpecInfo> getSpecInfoList() {
		return specInfoList;
	}

	public void setSpecInfoList(List<SpecInfo> specInfoList) {
		this.specInfoList = specInfoList;
	}

	public void setSpecid(int specid) {
		this.specid = specid;
	}

	public String getSubsidiesprice() {
		return subsidiesprice;
	}

	public void setSubsidiesprice(String subsidiesprice) {
		this.subsidiesprice = subsidiesprice;
	}

	public int getUsedCarCount() {
		return usedCarCount;
	}

	public void setUsedCarCount(int usedCarCount) {
		this.usedCarCount = usedCarCount;
	}

	public ShareInfoEntity getmShareInfoEntity() {
		return mShareInfoEntity;
	}

	public void setmShareInfoEntity(ShareInfoEntity mShareInfoEntity) {
		this.mShareInfoEntity = mShareInfoEntity;
	}

	public PartyGuest getmPartyGuest() {
		return mPartyGuest;
	}

	public void setmPartyGuest(PartyGuest mPartyGuest) {
		this.mPartyGuest = mPartyGuest;
	}

	/**
	 * The party-guest entry of a spec, shaped as the series' one.
	 */
	public static class PartyGuest extends SeriesEntity.PartyGuest {
	}
}
