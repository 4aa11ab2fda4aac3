/*
 * Carries the detail of one Koubei review. It holds series and spec ids and names, the member who
 * wrote it, and purchase data. It also holds driving and consumption figures, per-aspect scores,
 * the review text, and lists of images, appended entries and topics. Every field has a plain
 * getter and setter except the two label lists, which are public fields. Fields given "" or an
 * empty list at declaration never start null; the others start null or 0.
 */
package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

public class KoubeiDetailResultEntity
{
	/**
	 * Starts at -1, so a result whose code was never set stays apart from a code of 0.
	 */
	private int returnCode = -1;
	private int seriesId = 0;
	private String seriesName;
	/**
	 * These ids are ints with the Java default of 0. seriesId and specId are set to 0 explicitly,
	 * with the same effect.
	 */
	private int id;//口碑ID
	private int memberid;//会员id
	private String membername;
	private String membericon;
	/**
	 * Stored as an int rather than a boolean, so callers compare it against a number.
	 */
	private int isauth;// 是否认证车主
	
	private int specId = 0;
	private String specName;//车型名称
	/**
	 * Kept as text, so no date parsing happens in this class.
	 */
	private String reportdate;
	private int commentcount = 0;
	private int helpfulcount = 0;
	/**
	 * Purchase price, date and address start as empty strings, so reading them before the setters
	 * run yields "" rather than null.
	 */
	private String carBoughtPrice = "";
	private String carBoughtDate = "";
	private String carBoughtAddress = "";
	/**
	 * Combined consumption is a String and starts null, unlike carActualoilcomsumption, which
	 * starts empty.
	 */
	private String carconsumption;//综合油耗
	private int isbattery;//电池是否达报
	/**
	 * Driven distance is an int here, while KoubeiAppendEntity keeps its distance as a String.
	 */
	private int carDrivenkiloms;//行驶公里
	private String carPurposes = "";
	/**
	 * The aspect scores, from space through value for money, are plain ints starting at 0. The
	 * setters enforce no range.
	 */
	private int carSpace;//空间
	private int carPower;//动力
	private int carManeuverability;//操控
	private String carActualoilcomsumption = "";
	private int consumptionscore;//油耗
	private int carComfortabelness;//舒适
	private int carApperance;//外观
	private int carInternal;//内饰
	private int carCostefficient;//性价比
	/**
	 * Has no initialiser, so it is null until setContent is called.
	 */
	private String content; // 口碑评论内容
	
	/**
	 * These three lists start empty. Their setters replace the reference, so passing null makes
	 * the matching getter return null.
	 */
	private ArrayList<KoubeiImageEntity> piclist = new ArrayList<KoubeiImageEntity>();
	private ArrayList<KoubeiAppendEntity> appendings = new ArrayList<KoubeiAppendEntity>();
	private ArrayList<KoubeiTopicEntity> topics = new ArrayList<KoubeiTopicEntity>();
	// 徽章id 
	private int medalid = 0;
	
	/**
	 * Public fields without accessors, each starting as an empty list. Nothing in this class keeps
	 * the two lists at the same length.
	 */
	public ArrayList<String> labelTextList = new ArrayList<String>();//字符
	public ArrayList<Integer> labelPositionList = new ArrayList<Integer>();//字符位置
	
	
	
	public int getReturnCode()
    {
    	return returnCode;
    }
	public void setReturnCode(int returnCode)
    {
    	this.returnCode = returnCode;
    }
	public int getSeriesId()
	{
		return seriesId;
	}
	public void setSeriesId(int seriesId)
	{
		this.seriesId = seriesId;
	}
	public String getSeriesName()
	{
		return seriesName;
	}
	public void setSeriesName(String seriesName)
	{
		this.seriesName = seriesName;
	}
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public int getMemberid()
	{
		return memberid;
	}
	public void setMemberid(int memberid)
	{
		this.memberid = memberid;
	}
	public String getMembername()
	{
		return membername;
	}
	public void setMembername(String membername)
	{
		this.membername = membername;
	}
	public String getMembericon()
	{
		return membericon;
	}
	public void setMembericon(String membericon)
	{
		this.membericon = membericon;
	}
	public int getIsauth()
	{
		return isauth;
	}
	public void setIsauth(int isauth)
	{
		this.isauth = isauth;
	}
	public int getSpecId()
	{
		return specId;
	}
	public void setSpecId(int specId)
	{
		this.specId = specId;
	}
	public String getSpecName()
	{
		return specName;
	}
	public void setSpecName(String specName)
	{
		this.specName = specName;
	}
	public String getReportdate()
	{
		return reportdate;
	}
	public void setReportdate(String reportdate)
	{
		this.reportdate = reportdate;
	}
	public int getCommentcount()
	{
		return commentcount;
	}
	public void setCommentcount(int commentcount)
	{
		this.commentcount = commentcount;
	}
	public int getHelpfulcount()
	{
		return helpfulcount;
	}
	public void setHelpfulcount(int helpfulcount)
	{
		this.helpfulcount = helpfulcount;
	}
	public String getCarBoughtPrice()
	{
		return carBoughtPrice;
	}
	public void setCarBoughtPrice(String carBoughtPrice)
	{
		this.carBoughtPrice = carBoughtPrice;
	}
	public String getCarBoughtDate()
	{
		return carBoughtDate;
	}
	public void setCarBoughtDate(String carBoughtDate)
	{
		this.carBoughtDate = carBoughtDate;
	}
	public String getCarBoughtAddress()
	{
		return carBoughtAddress;
	}
	public void setCarBoughtAddress(String carBoughtAddress)
	{
		this.carBoughtAddress = carBoughtAddress;
	}
	public String getCarconsumption()
	{
		return carconsumption;
	}
	public void setCarconsumption(String carconsumption)
	{
		this.carconsumption = carconsumption;
	}
	public int getIsbattery()
	{
		return isbattery;
	}
	public void setIsbattery(int isbattery)
	{
		this.isbattery = isbattery;
	}
	public int getCarDrivenkiloms()
	{
		return carDrivenkiloms;
	}
	public void setCarDrivenkiloms(int carDrivenkiloms)
	{
		this.carDrivenkiloms = carDrivenkiloms;
	}
	public String getCarPurposes()
	{
		return carPurposes;
	}
	public void setCarPurposes(String carPurposes)
	{
		this.carPurposes = carPurposes;
	}
	public int getCarSpace()
	{
		return carSpace;
	}
	public void setCarSpace(int carSpace)
	{
		this.carSpace = carSpace;
	}
	public int getCarPower()
	{
		return carPower;
	}
	public void setCarPower(int carPower)
	{
		this.carPower = carPower;
	}
	public int getCarManeuverability()
	{
		return carManeuverability;
	}
	public void setCarManeuverability(int carManeuverability)
	{
		this.carManeuverability = carManeuverability;
	}
	public String getCarActualoilcomsumption()
	{
		return carActualoilcomsumption;
	}
	public void setCarActualoilcomsumption(String carActualoilcomsumption)
	{
		this.carActualoilcomsumption = carActualoilcomsumption;
	}
	public int getConsumptionscore()
	{
		return consumptionscore;
	}
	public void setConsumptionscore(int consumptionscore)
	{
		this.consumptionscore = consumptionscore;
	}
	public int getCarComfortabelness()
	{
		return carComfortabelness;
	}
	public void setCarComfortabelness(int carComfortabelness)
	{
		this.carComfortabelness = carComfortabelness;
	}
	public int getCarApperance()
	{
		return carApperance;
	}
	public void setCarApperance(int carApperance)
	{
		this.carApperance = carApperance;
	}
	public int getCarInternal()
	{
		return carInternal;
	}
	public void setCarInternal(int carInternal)
	{
		this.carInternal = carInternal;
	}
	public int getCarCostefficient()
	{
		return carCostefficient;
	}
	public void setCarCostefficient(int carCostefficient)
	{
		this.carCostefficient = carCostefficient;
	}
	
	/**
	 * Returns the live list, not a copy, so changes through the result show up in this entity.
	 */
	public ArrayList<KoubeiImageEntity> getPiclist()
	{
		return piclist;
	}
	public void setPiclist(ArrayList<KoubeiImageEntity> piclist)
	{
		this.piclist = piclist;
	}
	public ArrayList<KoubeiAppendEntity> getAppendings() {
		return appendings;
	}
	public void setAppendings(ArrayList<KoubeiAppendEntity> appendings) {
		this.appendings = appendings;
	}
	public ArrayList<KoubeiTopicEntity> getTopics() {
		return topics;
	}
	public void setTopics(ArrayList<KoubeiTopicEntity> topics) {
		this.topics = topics;
	}
	public int getMedalid() {
		return medalid;
	}
	public void setMedalid(int medalid) {
		this.medalid = medalid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	

}
