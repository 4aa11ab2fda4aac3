/*
 * Public-field container for a page of group-buy results, holding counts, status and several lists
 * that all start empty.
 */
package com.miravex.autohome.business.sale.bean;

import java.util.ArrayList;

public class GrouponListEntity {
	
	public int recentCount;
	public int pageCount;
	
	/**
	 * Holds 1 or 0, as its inline note says.
	 */
	public int success;//(1,0)
	public String message;
	public ArrayList<GrouponEntity> grouponList;
	public ArrayList<ActivityEntity> activityCommentList;
	
	public GrouponListEntity(){
		grouponList = new ArrayList<GrouponEntity>();
		activityCommentList = new ArrayList<ActivityEntity>();
	}
	
	
	public ArrayList<String> labelTextList;
	public ArrayList<Integer> labelPositionList;
	public ArrayList<Object> displayList;
	
	{
		// This initializer block runs when the object is constructed, so these three lists are
		// never null after construction, just like the two set up in the constructor.
		labelTextList = new ArrayList<String>();
		labelPositionList = new ArrayList<Integer>();
		displayList = new ArrayList<Object>();
	}

}
