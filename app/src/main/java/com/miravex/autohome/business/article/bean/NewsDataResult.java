/*
 * Holds the news list result on top of CommonResultEntity: focus images, a headline title and id,
 * the paged news list and a creative list. It also keeps a cache flag, a load-more flag and the
 * last id of the current page. A radio program bean is stored alongside through its own accessor
 * pair.
 */
package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.ListDataResult;

import java.util.ArrayList;

/**
 * RollNews实体类
 **/
public class NewsDataResult extends CommonResultEntity {

	/**
	 * 焦点图
	 */
	public ArrayList<NewsEntity> focusimg = new ArrayList<NewsEntity>();


	/**
	 * 头条区域标题
	 */
	public String headlineTitle;

	/**
	 * 头条ID
	 */
	public String headlineid;
	
	/**
	 * 查询到的栏目信息列表
	 */
	public ListDataResult<NewsEntity> newlist = new ListDataResult<NewsEntity>();

	/**
	 * Created empty like focusimg, so it is non-null unless reassigned.
	 */
	public ArrayList<NewsEntity> creative = new ArrayList<NewsEntity>();
	
	/** 是否是读取数据库缓存 */
	private boolean isloadCache = false;

	/**
	 * 是否是加载更多的数据
	 */
	private boolean isLoadMore = false;
	
	private boolean isendpage = false;

	// 本页最后的ID号
	private String mLastIdCurrentPage = "0";
	
	
	public RadioProgramBean getmRadioProgramBean() {
		return mRadioProgramBean;
	}

	public void setmRadioProgramBean(RadioProgramBean mRadioProgramBean) {
		this.mRadioProgramBean = mRadioProgramBean;
	}

	/**
	 * Declared after its accessors, which Java allows; it stays null until setmRadioProgramBean is
	 * called.
	 */
	private RadioProgramBean mRadioProgramBean ;

	

	public boolean isIsloadCache() {
		return isloadCache;
	}

	public void setIsloadCache(boolean isloadCache) {
		this.isloadCache = isloadCache;
	}
	
	/**
	 * @return isLoadMore 是否是加载更多的数据
	 */
	public boolean getIsLoadMore() {
		return isLoadMore;
	}
	
	/**
	 * @param isLoadMore 是否是加载更多的数据
	 */
	public void setIsLoadMore(boolean isLoadMore) {
		// setIsLoadMore and setLoadMore both write the same isLoadMore field, so calling either
		// has the same effect.
		this.isLoadMore = isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	/**
	 * @return the mLastIdCurrentPage
	 */
	public String getmLastIdCurrentPage() {
		return mLastIdCurrentPage;
	}

	/**
	 * @param mLastIdCurrentPage
	 *            the mLastIdCurrentPage to set
	 */
	public void setmLastIdCurrentPage(String mLastIdCurrentPage) {
		this.mLastIdCurrentPage = mLastIdCurrentPage;
	}

	
}
