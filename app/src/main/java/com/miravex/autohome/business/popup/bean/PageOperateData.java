/*
 * Per-page state for operation popups: the page index, the page's own and global promo lists, the
 * current global float entry and a map of second-tab float records. The popup-shown flag is not
 * held in memory. isPopDialog and setPopDialog read and write it through AHSpOperateHelper under a
 * key built from today and the page index.
 */
package com.miravex.autohome.business.popup.bean;

import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PageOperateData {
	private int pageIndex;
	/**
	 * Both lists start empty, but the setters replace them with whatever is passed, null included.
	 */
	private ArrayList<OperatePropaBean> datas = new ArrayList<OperatePropaBean>();
	private ArrayList<OperatePropaBean>  globaDatas = new ArrayList<OperatePropaBean>();
	private OperatePropaBean currentPageGlobalFloatData ;
	
	private HashMap<String, ArrayList> secondTabFloatRecord = null;
	public PageOperateData() {
		secondTabFloatRecord = new HashMap<String, ArrayList>();
	}
	
	/**
	 * The key is page_operate_sentry, then AHOperateDialogManager's value for today, then
	 * pageIndex. The flag therefore resets with each new day and is kept apart per page, so set
	 * pageIndex before calling this.
	 */
	public boolean isPopDialog() {
		final String KEY_PRE = "page_operate_sentry";
		return AHSpOperateHelper.getBoolean(KEY_PRE + AHOperateDialogManager.getTodayTime(System.currentTimeMillis())  + pageIndex);
	}
	
	public void setPopDialog(boolean isPop) {
		final String KEY_PRE = "page_operate_sentry";
		AHSpOperateHelper.commitBoolean(KEY_PRE + AHOperateDialogManager.getTodayTime(System.currentTimeMillis())  + pageIndex, isPop);
	}
	
	public HashMap<String, ArrayList> getSecondTabFloatRecord() {
		return secondTabFloatRecord;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public OperatePropaBean getCurrentPageGlobalFloatData() {
		return currentPageGlobalFloatData;
	}

	public void setCurrentPageGlobalFloatData(OperatePropaBean currentPageGlobalFloatData) {
		this.currentPageGlobalFloatData = currentPageGlobalFloatData;
	}

	public ArrayList<OperatePropaBean> getDatas() {
		return datas;
	}
	public void setDatas(ArrayList<OperatePropaBean> datas) {
		this.datas = datas;
	}
	
	public ArrayList<OperatePropaBean> getGlobaDatas() {
		return globaDatas;
	}
	public void setGlobaDatas(ArrayList<OperatePropaBean> globaDatas) {
		this.globaDatas = globaDatas;
	}
	
}
