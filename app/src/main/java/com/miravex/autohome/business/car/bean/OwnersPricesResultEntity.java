package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;
import java.util.List;

public class OwnersPricesResultEntity {
	private int averagenum;
	private String averageprice;
	private int isloadmore;
	private int pageIndex;
	private int pageSize;
	private int returnCode;
	private String specprice;
	private List<OwnersPricesChartPriceEntity> chartprice = new ArrayList<OwnersPricesChartPriceEntity>();
	private List<OwnersPricesListEntity> list = new ArrayList<OwnersPricesListEntity>();

	public int getAveragenum() {
		return averagenum;
	}

	public void setAveragenum(int averagenum) {
		this.averagenum = averagenum;
	}

	public String getAverageprice() {
		return averageprice;
	}

	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}

	public int getIsloadmore() {
		return isloadmore;
	}

	public void setIsloadmore(int isloadmore) {
		this.isloadmore = isloadmore;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getSpecprice() {
		return specprice;
	}

	public void setSpecprice(String specprice) {
		this.specprice = specprice;
	}

	public List<OwnersPricesChartPriceEntity> getChartprice() {
		return chartprice;
	}

	public List<OwnersPricesListEntity> getList() {
		return list;
	}
}
