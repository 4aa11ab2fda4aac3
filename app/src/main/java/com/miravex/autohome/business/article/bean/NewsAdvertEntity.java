/*
 * Groups the ad lists for an article detail page on top of BaseAdvertEntity: focus image ads,
 * creative banner ads and information ads. All three lists start empty. isHasCreativeAd reports
 * whether any creative ad is present.
 */
package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.common.bean.BaseAdvertEntity;

import java.util.ArrayList;

/**
 * 文章详情页广告位
 */
public class NewsAdvertEntity extends BaseAdvertEntity {

	private ArrayList<FocusimgAdverEntity> focusimgList = new ArrayList<FocusimgAdverEntity>();	
	private ArrayList<CreativeAdvertEntity> creativeadList = new ArrayList<CreativeAdvertEntity>();		
	private ArrayList<InformationAdvertEntity> informationList = new ArrayList<InformationAdvertEntity>();
	
	public ArrayList<FocusimgAdverEntity> getFocusimgList() {
		return focusimgList;
	}

	public void setFocusimgList(ArrayList<FocusimgAdverEntity> focusimgList) {
		this.focusimgList = focusimgList;
	}

	public ArrayList<CreativeAdvertEntity> getCreativeadList() {
		return creativeadList;
	}

	public void setCreativeadList(ArrayList<CreativeAdvertEntity> creativeadList) {
		this.creativeadList = creativeadList;
	}

	public ArrayList<InformationAdvertEntity> getInformationList() {
		return informationList;
	}

	public void setInformationList(
			ArrayList<InformationAdvertEntity> informationList) {
		this.informationList = informationList;
	}

	public boolean isHasCreativeAd() {
		// True only when the list is non-null and holds at least one item. The null check matters
		// because setCreativeadList can store null. An empty list returns false, and so does null.
		return creativeadList!=null && !creativeadList.isEmpty();
	}	
	
}
