/*
 * Pairs a list item of any type with an int tag that says which kind of item it is.
 */
package com.miravex.autohome.business.car.bean;

public class KoubeiPinnedHeadData {
	/**
	 * Tag values for type. The constructor and setType accept any int and do not check it against
	 * these two.
	 */
	public static final int KOUBEI_TYPE = 0;
	public static final int APPEND_TYPE = 1;
	private int type;
	/**
	 * Held as Object, so readers must cast it to the class that matches the type tag.
	 */
	private Object listItem;
	
	public KoubeiPinnedHeadData(int type,Object listItem){
		this.type  = type;
		this.listItem = listItem;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Object getListItem() {
		return listItem;
	}
	public void setListItem(Object listItem) {
		this.listItem = listItem;
	}

	
}
