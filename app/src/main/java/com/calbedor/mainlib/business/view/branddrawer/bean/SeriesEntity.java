/*
 * A serializable data holder that extends BaseEntity with display fields, counts of related
 * content, a return code and message, a nested PartyGuest block and optional share info. Most
 * fields are plain values with a getter and a setter. Strings start as "" or null and counts start
 * at 0, except the return code, which starts at -1. The condition list is created on first read
 * and has no setter, while the spec-group list and the info map start empty and can be replaced by
 * setters. Getters return the stored list, map and array themselves, so a caller's changes show in
 * this entity.
 */
package com.calbedor.mainlib.business.view.branddrawer.bean;

import com.miravex.autohome.business.car.bean.SpecGroupEntity;
import com.miravex.autohome.business.search.bean.ConditionEntity;
import com.miravex.autohome.business.car.bean.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SeriesEntity extends BaseEntity implements Serializable {

	/**
	 * Has no setter; callers add entries to the list that getConditionList returns.
	 */
	private List<ConditionEntity> conditionList;

	private boolean isFilter = false;

	public boolean isFilter() {
		return isFilter;
	}

	public void setFilter(boolean isFilter) {
		this.isFilter = isFilter;
	}

	public List<ConditionEntity> getConditionList() {
		// Created lazily, so the field stays null until first read. From then on every call
		// returns the same list, so entries added by one caller are seen by all.
		if(conditionList == null){
			conditionList = new ArrayList<ConditionEntity>();
		}
		return conditionList;
	}

	public String getDisplacement() {
		return displacement;
	}

	
	public String getHotSpecName() {
		return hotSpecName;
	}

	
	
	public void setHotSpecName(String hotSpecName) {
		this.hotSpecName = hotSpecName;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public int getBbsId() {
		return bbsId;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}

	public int getHotspecid() {
		return hotspecid;
	}

	public void setHotspecid(int hotspecid) {
		this.hotspecid = hotspecid;
	}

	/**
	 * Getter for isshowkoubei, which is false until setIsshowkoubei is called.
	 */
	public boolean isIsshowkoubei() {
		return isshowkoubei;
	}

	public void setIsshowkoubei(boolean isshowkoubei) {
		this.isshowkoubei = isshowkoubei;
	}

	/**
	 * 停售数量
	 */
	private int stopSellCarNum = 0;
	public String getBbsType() {
		return bbsType;
	}

	/**
	 * Returns the stored two-dimensional array without copying it. The value is null until
	 * setSpecTypes runs, since the field has no initializer.
	 */
	public String[][] getSpecTypes() {
		return specTypes;
	}

	public void setSpecTypes(String[][] specTypes) {
		this.specTypes = specTypes;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getKoubeiScore() {
		return koubeiScore;
	}

	public void setKoubeiScore(String koubeiScore) {
		this.koubeiScore = koubeiScore;
	}

	private String bbsType = "";

	/**
	 * Starts at -1 rather than 0 until setReturncode runs; getReturncode and getReturnCode both
	 * read this field.
	 */
	private int returncode = -1;

	/**
	 * 返回提示描述
	 */
	private String message = "";

	public int getStopSellCarNum() {
		return stopSellCarNum;
	}

	public void setStopSellCarNum(int stopSellCarNum) {
		this.stopSellCarNum = stopSellCarNum;
	}

	/**
	 * Id *
	 */
	private int Id;
	/**
	 * seriesId *
	 */
	private int seriesId;

	/**
	 * Holds whatever setCount stores; nothing in this class computes it from the lists.
	 */
	private int count = 0;
	/**
	 * 名称 *
	 */
	private String Name;

	/**
	 * 图片路径 *
	 */
	private String ImgUrl;

	private int canaskprice = 0;

	/**
	 * 图片数量 *
	 */
	private int seriesImgNumber;

	/**
	 * Written by both setClubId and setClub, which store the same value in this one field.
	 */
	private int ClubId;
	/**
	 * 车型分组
	 */
	private ArrayList<SpecGroupEntity> specGroup = new ArrayList<SpecGroupEntity>();
	/**
	 * 价格范围
	 */
	private String pricebetween;
	/**
	 * 品牌Name
	 */
	private String BrandName;
	/**
	 * 级别
	 */
	private String Level;
	
	private String factoryName;
	
	private String keyword;
	/**
	 * 是否显示汽车商城
	 */
	private boolean isCarMallShow;
	/**
	 * 汽车商城url
	 */
	private String carMallUrl = "";
	
	/**
	 * Kept as a String, unlike the int ids, and null until setBrandId is called.
	 */
	private String BrandId;
	
	
	public boolean isCarMallShow() {
		return isCarMallShow;
	}

	public void setCarMallShow(boolean isCarMallShow) {
		this.isCarMallShow = isCarMallShow;
	}

	public String getCarMallUrl() {
		return carMallUrl;
	}

	public void setCarMallUrl(String carMallUrl) {
		this.carMallUrl = carMallUrl;
	}

	/**
	 * 订单数量
	 */
	private int ordercount;
	/**
	 * Stored exactly as given to setPosition; no other member of this class reads it.
	 */
	private int position;
	
	public void setPosition(int pos){
		this.position=pos;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public String getBrandId() {
		return BrandId;
	}

	public void setBrandId(String brandId) {
		BrandId = brandId;
	}

	/**
	 * Returns "" until set, because lowprice is initialized to an empty string further down.
	 */
	public String getLowprice() {
		return lowprice;
	}

	public void setLowprice(String lowprice) {
		this.lowprice = lowprice;
	}
	
	private String lowprice = "";
	
	private String hotSpecName = "";
	
	private String displacement = "";
	private boolean isshowkoubei =false;

	private int bbsId=0;
	private int hotspecid = 0;
	
	private String koubeiScore = "";
	
	/**
	 * A LinkedHashMap keeps keys in insertion order. setBaseInfos replaces the whole map with the
	 * caller's instance, which then decides the ordering and may even be null.
	 */
	private Map<String, String> baseInfos = new LinkedHashMap<String, String>();
	
	
	public void setClubId(int clubId) {
		ClubId = clubId;
	}

	public void setBaseInfos(Map<String, String> baseInfos) {
		this.baseInfos = baseInfos;
	}

	public Map<String, String> getBaseInfos() {
		return baseInfos;
	}

	public int getClubId() {
		return ClubId;
	}

	/**
	 * Same effect as setClubId: both write ClubId.
	 */
	public void setClub(int club) {
		ClubId = club;
	}

	/**
	 * Both id accessors override BaseEntity's and use this class's own Id field, so code that
	 * reads the id through a BaseEntity reference gets this value.
	 */
	@Override
	public int getId() {
		return Id;
	}

	@Override
	public void setId(int id) {
		Id = id;
	}

	public int getSeriesId() {
		return seriesId;
	}
	
	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public int getSeriesImgNumber() {
		return seriesImgNumber;
	}

	public void setSeriesImgNumber(int seriesImgNumber) {
		this.seriesImgNumber = seriesImgNumber;
	}

	public ArrayList<SpecGroupEntity> getSpecGroup() {
		return specGroup;
	}

	/**
	 * Stores the caller's list itself, replacing the empty list created with the object.
	 */
	public void setSpecGroup(ArrayList<SpecGroupEntity> specGroup) {
		this.specGroup = specGroup;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getPricebetween() {
		return pricebetween;
	}

	public void setPricebetween(String pricebetween) {
		this.pricebetween = pricebetween;
	}

	/**
	 * 生产商名称
	 */
	public String getFactoryName() {
		return factoryName;
	}

	/**
	 * 生产商名称
	 */
	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	private String[][] specTypes;

	/**
	 * 订单数量
	 */
	public int getOrdercount() {
		return ordercount;
	}

	/**
	 * 订单数量
	 */
	public void setOrdercount(int ordercount) {
		this.ordercount = ordercount;
	}

	/**
	 * 分享内容实体
	 */
	private ShareInfoEntity shareInfo = null;

	/**
	 * Returns null until setKeyword is called, since keyword has no initializer.
	 */
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Returns null until setShareInfo is called.
	 */
	public ShareInfoEntity getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfoEntity shareInfo) {
		this.shareInfo = shareInfo;
	}
	
	//经销商数量
	private int dealerCount = 0;
	//品牌圈
	private int clubCount = 0;
	//二手车
	private int usedCarCount = 0;
	/**
	 * Like the dealer, club and used-car counts above, these start at 0 and change only through
	 * their setters.
	 */
	private int newsCount = 0;
	private int videoCount = 0;
	private int explainCount = 0;
	
	public int getDealerCount() {
		return dealerCount;
	}

	public void setDealerCount(int dealerCount) {
		this.dealerCount = dealerCount;
	}

	public int getClubCount() {
		return clubCount;
	}

	public void setClubCount(int clubCount) {
		this.clubCount = clubCount;
	}

	public int getUsedCarCount() {
		return usedCarCount;
	}

	public void setUsedCarCount(int usedCarCount) {
		this.usedCarCount = usedCarCount;
	}

	public int getNewsCount() {
		return newsCount;
	}

	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getExplainCount() {
		return explainCount;
	}

	public void setExplainCount(int explainCount) {
		this.explainCount = explainCount;
	}

	/**
	 * Stays 0 until setAttentionspecid is called.
	 */
	private int attentionspecid=0;
	

	public PartyGuest getmPartyGuest() {
		return mPartyGuest;
	}

	public void setmPartyGuest(PartyGuest partyGuest) {
		this.mPartyGuest = partyGuest;
	}

	public int getAttentionspecid()
	{
		return attentionspecid;
	}
	
	public void setAttentionspecid(int attentionspecid)
	{
		this.attentionspecid=attentionspecid;
	}

	/**
	 * Reads the same field as getReturnCode below, so the two always agree.
	 */
	public int getReturncode() {
		return returncode;
	}

	public int getKoubeiCount() {
		return koubeiCount;
	}

	public void setKoubeiCount(int koubeiCount) {
		this.koubeiCount = koubeiCount;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	/**
	 * Has no initializer, so it holds the int default of 0 until setKoubeiCount runs.
	 */
	private int koubeiCount;

	public int getReturnCode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * 返回提示描述
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public int getCanaskprice() {
		return canaskprice;
	}

	public void setCanaskprice(int canaskprice) {
		this.canaskprice = canaskprice;
	}

	/**
	 * Kept apart from seriesImgNumber; each has its own getter and setter, and neither is derived
	 * from the other.
	 */
	private int imgCount = 0;
	
	/**
	 * Null until setmPartyGuest is called, and returned as stored by getmPartyGuest.
	 */
	private PartyGuest mPartyGuest = null;
	
	/**
	 * A static nested holder of seven strings. Each starts as "", so a getter returns null only
	 * after a setter has been passed null.
	 */
	public static class PartyGuest{
		/**
		 * 活动标题
		 */
		private String title="";
		/**
		 * 活动短标题
		 */
		private String shorttitle="";
		/**
		 * 签名
		 */
		private String sign="";

		private String typesign="";
		/**
		 * 活动详情url
		 */
		private String url="";

		private String signurl="";
		/**
		 * 联系电话
		 */
		private String telnumber="";

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getShorttitle() {
			return shorttitle;
		}

		public void setShorttitle(String shorttitle) {
			this.shorttitle = shorttitle;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getTypesign() {
			return typesign;
		}

		public void setTypesign(String typesign) {
			this.typesign = typesign;
		}

		public String getTelnumber() {
			return telnumber;
		}

		public void setTelnumber(String telnumber) {
			this.telnumber = telnumber;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSignurl() {
			return signurl;
		}

		public void setSignurl(String signurl) {
			this.signurl = signurl;
		}

	}

}
