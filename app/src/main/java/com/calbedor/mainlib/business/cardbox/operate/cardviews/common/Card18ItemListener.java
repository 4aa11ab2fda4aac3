package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.view.View;

import com.calbedor.mainlib.business.cardbox.operate.bean.CellData;

/**
 * Listens for clicks on a single cell of a Card18 page grid.
 */
public interface Card18ItemListener {
	/**
	 * 轮播图的Item点击监听
	 * @param pos index位置
	 * @param v Click View
	 * @param cellData
	 */
	public void onCardItemClick(int pos, View v, CellData cellData);

}
