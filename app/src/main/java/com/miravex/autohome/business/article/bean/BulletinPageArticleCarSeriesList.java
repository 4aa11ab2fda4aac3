/*
 * Groups a title with a list of car series entries and a footer flag for display.
 */
package com.miravex.autohome.business.article.bean;

import java.io.Serializable;
import java.util.List;

public class BulletinPageArticleCarSeriesList implements Serializable {
	public static final long serialVersionUID = 1L;
	/**标题头**/
	public String title;
	/**
	 * Starts as null, so readers must check it before iterating.
	 */
	public List<BulletinPageArticleCarSeriesEntity> list;
	public boolean isShowFootView;
}
