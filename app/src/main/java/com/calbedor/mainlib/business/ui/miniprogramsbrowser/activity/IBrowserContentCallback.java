/*
 * Contract through which browser content drives its host screen: title, top bar and status bar
 * styling, close behaviour and car functions.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.activity;

import com.calbedor.mainlib.business.ui.miniprogramsbrowser.FunctionInfo;

import java.util.List;

public interface IBrowserContentCallback {
	void changeTopBarColorStyle(int i);

	void setCloseActivityType(int i);

	void changeTopBarStyle(int i);

	/**
	 * Delivers a car's id, name and function list together in one call.
	 */
	void setCarFunction(String carId, String carName, List<FunctionInfo> list);

	void setBrowserTitle(String title);

	void setStatusBarColor(int color);
}
