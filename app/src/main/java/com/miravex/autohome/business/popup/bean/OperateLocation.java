package com.miravex.autohome.business.popup.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 当前城市是否在查询的list内
 * 
 */
public class OperateLocation implements Serializable{
	
	/**
	 * existlist is never initialized, so it stays null until set. The getter returns the stored
	 * list itself, not a copy.
	 */
	private int isallexist;
	private ArrayList<String> existlist;
	/**
	 * @return the isallexist
	 */
	public int getIsallexist() {
		return isallexist;
	}
	/**
	 * @param isallexist the isallexist to set
	 */
	public void setIsallexist(int isallexist) {
		this.isallexist = isallexist;
	}
	/**
	 * @return the existlist
	 */
	public ArrayList<String> getExistlist() {
		return existlist;
	}
	/**
	 * @param existlist the existlist to set
	 */
	public void setExistlist(ArrayList<String> existlist) {
		this.existlist = existlist;
	}
	
	

}
