package com.miravex.autohome.business.car.observer;

/**
 * 价格改变Observer
 * 
 */
public interface PriceChangedObserver {

	/**
	 * 降车价、修改车价通知
	 * 
	 */
	void onPriceChanged(Double newPrice, Double oldPrice, Double subtractPrice, boolean isLuoChePrice);
}
