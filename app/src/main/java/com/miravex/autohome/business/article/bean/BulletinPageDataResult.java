/*
 * Result of loading a bulletin page, extending CommonResultEntity. It combines the head article
 * details, the author data and the related series list with a paged list of messages. The message
 * list is created empty up front, while newsData, articleMode and seriesModeList stay null until
 * set. lastId holds the paging position as a String and starts at "0".
 */
package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.ListDataResult;

import java.util.List;

public class BulletinPageDataResult extends CommonResultEntity{
	/**
	 * Kept private, unlike the public serialVersionUID in the car series classes; only its value
	 * matters to serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**是否是加载更多的数据**/
	private boolean isLoadMore = false;
	
	/**
	 * Public and created eagerly, so it is non-null unless a caller assigns null to it.
	 */
	public ListDataResult<BulletinPageMessageEntity> msgList  = new ListDataResult<BulletinPageMessageEntity>();
	
	/**头部文章的详情信息**/
	private BulletinPageNewsDataEntity newsData;
	
	/**头部文章的作者信息**/
	private BulletinPageArticleModeEntity articleMode;
	
	/**相关车系信息**/
	private List<BulletinPageArticleCarSeriesEntity> seriesModeList;
	
	/**
	 * Stored as a String starting at "0", so an instance whose setter is never called reports "0"
	 * rather than null.
	 */
	private String lastId = "0";
	
	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}
	
	/**
	 * 文章详情
	 * @return 文章详情
	 */
	public BulletinPageNewsDataEntity getNewsData() {
		return newsData;
	}

	/**
	 * 文章详情
	 * @param newsData 文章详情
	 */
	public void setNewsData(BulletinPageNewsDataEntity newsData) {
		this.newsData = newsData;
	}
	
	/**
	 * 文章作者
	 * @return 文章作者
	 */
	public BulletinPageArticleModeEntity getArticleMode() {
		return articleMode;
	}

	/**
	 * 文章作者
	 * @param articleMode 文章作者
	 */
	public void setArticleMode(BulletinPageArticleModeEntity articleMode) {
		this.articleMode = articleMode;
	}
	
	/**
	 * 留言ID
	 * @return 留言ID
	 */
	public String getLastId() {
		return lastId;
	}

	/**
	 * 留言ID
	 * @param lastId 留言ID
	 */
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}
	
	/**
	 * 相关车系
	 * @return seriesModeList 相关车系
	 */
	public List<BulletinPageArticleCarSeriesEntity> getSeriesList() {
		return seriesModeList;
	}

	/**
	 * 相关车系
	 * @param list 相关车系
	 */
	public void setSeriesList(List<BulletinPageArticleCarSeriesEntity> list) {
		this.seriesModeList = list;
	}
}
