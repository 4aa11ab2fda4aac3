/*
 * A serializable record for one related car series entry, exposed as public fields with no
 * accessors. The four boolean display flags all default to false until a caller sets them.
 */
package com.miravex.autohome.business.article.bean;

import java.io.Serializable;

public class BulletinPageArticleCarSeriesEntity implements Serializable{
	/**
	 * Java serialization compares this value, so changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	public static final long serialVersionUID = 1L;
	
	public int canaskprice;
	public int clubid;
	public int hassalespec;
	public String name;
	public String image;
	public String levelname;
	public String engine;
	public int isshowparam;
	public String fctprice;
	public int seriesid;
	public int specid;
	public String specname;
	public String browerTitle;
	public boolean isLastItem;
	public boolean isShowDevierView;
	public boolean isShowTitleView;
	public boolean isShowFootView;
}
