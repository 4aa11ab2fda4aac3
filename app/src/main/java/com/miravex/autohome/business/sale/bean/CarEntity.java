/*
 * Serializable data holder for one car offer in the sale module, built on CommonResultEntity with
 * plain getters and setters. PriceEntity carries a list of these. Prices, buy count, state and
 * most identifiers are kept as strings exactly as received, while carId and brandId are ints, so
 * callers must parse the strings themselves before doing any arithmetic.
 */
package com.miravex.autohome.business.sale.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

public class CarEntity extends CommonResultEntity {
    private static final long serialVersionUID = 1L;
    /**
     * Numeric id, unlike carSecId and carseriesid, which are kept as strings.
     */
    private int carId;
    private String carTitle;
    private String carImgUrl;
    private String carInfo;
    private String carActualPrice;//电商车型价格
    private String carFactoryPrice;//官方车型价格
    private String carTag;
    private String carSecId;
    private String carUrl;
    /**
     * Kept as text, so counting or sorting by it needs parsing first.
     */
    private String carBuyCount;
    private String carState;
    
    /**
     * Declared next to its accessors rather than with the other fields; the same applies to
     * brandId, shortTitle and productId.
     */
    private String carseriesid;
    public String getCarseriesid() {
		return carseriesid;
	}

	public void setCarseriesid(String carseriesid) {
		this.carseriesid = carseriesid;
	}

	/**
	 * Defaults to 0 until set.
	 */
	private int brandId;
    public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getCarState() {
		return carState;
	}

	public void setCarState(String carState) {
		this.carState = carState;
	}

	private String shortTitle;
    public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	private String productId;
    public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarTitle() {
        return carTitle;
    }

    public void setCarTitle(String carTitle) {
        this.carTitle = carTitle;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public String getCarActualPrice() {
        return carActualPrice;
    }

    public void setCarActualPrice(String carActualPrice) {
        this.carActualPrice = carActualPrice;
    }

    public String getCarFactoryPrice() {
        return carFactoryPrice;
    }

    public void setCarFactoryPrice(String carFactoryPrice) {
        this.carFactoryPrice = carFactoryPrice;
    }

    public String getCarTag() {
        return carTag;
    }

    public void setCarTag(String carTag) {
        this.carTag = carTag;
    }

    public String getCarSecId() {
        return carSecId;
    }

    public void setCarSecId(String carSecId) {
        this.carSecId = carSecId;
    }

    public String getCarUrl() {
        return carUrl;
    }

    public void setCarUrl(String carUrl) {
        this.carUrl = carUrl;
    }

    public String getCarBuyCount() {
        return carBuyCount;
    }

    public void setCarBuyCount(String carBuyCount) {
        this.carBuyCount = carBuyCount;
    }
    
    
}
