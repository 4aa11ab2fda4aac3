/*
 * Extends the generic list result of BaseEntity items with a list of news type choices, created
 * empty at construction.
 */
package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.common.bean.BaseEntity;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.ListDataResult;

import java.util.ArrayList;

public class SearchArticleDataResult extends ListDataResult<BaseEntity> {

	/** 新闻类型列表 */
	public ArrayList<ChooseEntity> newsTypeList = new ArrayList<ChooseEntity>();
}
