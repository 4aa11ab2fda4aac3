package com.miravex.autohome.business.car.bean;

public class PricePublishEntity {
	private int brandId;
	private String buyDay;
	private String buyMonth;
	private String buyYear;
	private String buycartime;
	private String cityName;
	private int cityid;
	private String dealerName;
	private int dealerid;
	private String draftBuycartime;
	private String draftId;
	private String feelcontent;
	private int feellevel;
	private String fullprice;
	private String insurer;
	private String invoiceLocalPath;
	private String invoicePath;
	private String licensefee;
	private String nakedprice;
	private String others;
	private int provinceId;
	private String purchasetax;
	private String salespack;
	private int seriesid;
	private String seriesname;
	private int specid;
	private String specname;
	private String trafficinsurance;
	private String usetax;

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getBuyDay() {
		return buyDay;
	}

	public void setBuyDay(String buyDay) {
		this.buyDay = buyDay;
	}

	public String getBuyMonth() {
		return buyMonth;
	}

	public void setBuyMonth(String buyMonth) {
		this.buyMonth = buyMonth;
	}

	public String getBuyYear() {
		return buyYear;
	}

	public void setBuyYear(String buyYear) {
		this.buyYear = buyYear;
	}

	public String getBuycartime() {
		return buycartime;
	}

	public void setBuycartime(String buycartime) {
		this.buycartime = buycartime;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public int getDealerid() {
		return dealerid;
	}

	public void setDealerid(int dealerid) {
		this.dealerid = dealerid;
	}

	public String getDraftBuycartime() {
		return draftBuycartime;
	}

	public void setDraftBuycartime(String draftBuycartime) {
		this.draftBuycartime = draftBuycartime;
	}

	public String getDraftId() {
		return draftId;
	}

	public void setDraftId(String draftId) {
		this.draftId = draftId;
	}

	public String getFeelcontent() {
		return feelcontent;
	}

	public void setFeelcontent(String feelcontent) {
		this.feelcontent = feelcontent;
	}

	public int getFeellevel() {
		return feellevel;
	}

	public void setFeellevel(int feellevel) {
		this.feellevel = feellevel;
	}

	public String getFullprice() {
		return fullprice;
	}

	public void setFullprice(String fullprice) {
		this.fullprice = fullprice;
	}

	public String getInsurer() {
		return insurer;
	}

	public void setInsurer(String insurer) {
		this.insurer = insurer;
	}

	public String getInvoiceLocalPath() {
		return invoiceLocalPath;
	}

	public void setInvoiceLocalPath(String invoiceLocalPath) {
		this.invoiceLocalPath = invoiceLocalPath;
	}

	public String getInvoicePath() {
		return invoicePath;
	}

	public void setInvoicePath(String invoicePath) {
		this.invoicePath = invoicePath;
	}

	public String getLicensefee() {
		return licensefee;
	}

	public void setLicensefee(String licensefee) {
		this.licensefee = licensefee;
	}

	public String getNakedprice() {
		return nakedprice;
	}

	public void setNakedprice(String nakedprice) {
		this.nakedprice = nakedprice;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getPurchasetax() {
		return purchasetax;
	}

	public void setPurchasetax(String purchasetax) {
		this.purchasetax = purchasetax;
	}

	public String getSalespack() {
		return salespack;
	}

	public void setSalespack(String salespack) {
		this.salespack = salespack;
	}

	public int getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(int seriesid) {
		this.seriesid = seriesid;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public int getSpecid() {
		return specid;
	}

	public void setSpecid(int specid) {
		this.specid = specid;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
	}

	public String getTrafficinsurance() {
		return trafficinsurance;
	}

	public void setTrafficinsurance(String trafficinsurance) {
		this.trafficinsurance = trafficinsurance;
	}

	public String getUsetax() {
		return usetax;
	}

	public void setUsetax(String usetax) {
		this.usetax = usetax;
	}
}
