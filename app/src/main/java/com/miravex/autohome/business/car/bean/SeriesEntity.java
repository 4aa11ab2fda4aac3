package com.miravex.autohome.business.car.bean;

/**
 * A car series: the series bean of the brand drawer, with the overview's car-mall texts, owner
 * price count and the advert shown with it.
 */
public class SeriesEntity extends com.calbedor.mainlib.business.view.branddrawer.bean.SeriesEntity {
	private static final long serialVersionUID = 1L;

	private String carmalltitle;
	private String carmalltext;
	private int ownerpricecount;
	private AdvertEntity advertObj;

	public String getCarmalltitle() {
		return carmalltitle;
	}

	public void setCarmalltitle(String carmalltitle) {
		this.carmalltitle = carmalltitle;
	}

	public String getCarmalltext() {
		return carmalltext;
	}

	public void setCarmalltext(String carmalltext) {
		this.carmalltext = carmalltext;
	}

	public int getOwnerpricecount() {
		return ownerpricecount;
	}

	public void setOwnerpricecount(int ownerpricecount) {
		this.ownerpricecount = ownerpricecount;
	}

	public AdvertEntity getAdvertObj() {
		return advertObj;
	}

	public void setAdvertObj(AdvertEntity advertObj) {
		this.advertObj = advertObj;
	}
}
