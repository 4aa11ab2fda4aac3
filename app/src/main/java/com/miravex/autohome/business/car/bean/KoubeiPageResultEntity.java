/*
 * Holds one review record as plain data: a return code, author fields, counters, integer ratings
 * per aspect, purchase details as text, and an image list. String fields start empty and the image
 * list starts as an empty ArrayList, so getters on a fresh instance return no nulls until a setter
 * stores one. No setter checks or converts its input.
 */
package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

/**
 * 大家说某辆车的某条口碑实体 
 *
 */
public class KoubeiPageResultEntity {
	/**
	 * Result code of the response that filled this entity; it stays 0 until setReturnCode is
	 * called.
	 */
	private int returnCode;
	/**
	 * 口碑id
	 */
	private int id;
	/**
	 * 会员id
	 */
	private int memberid;
	/**
	 * 会员昵称
	 */
	private String memberName = "";
	/**
	 * Starts empty, like every String field here, so unset values read as empty rather than null.
	 */
	private String memberIcon = "";
	/**
	 * Stored as an int, not a boolean, and this class puts no range on it.
	 */
	private int isAuth;
	private String specName = "";
	
	/**
	 * Kept as the text received; nothing here parses or checks its format.
	 */
	private String reportDate = "";
	/**
	 * P口碑
	 */
	private String koubeiTypes = "";
	/**
	 * Counters default to zero and accept any int, negatives included, since their setters do no
	 * checks.
	 */
	private int commentCount;
	private int helpfulCount;
	private int viewCount;
	/**
	 * Per-aspect scores start here; like those declared below, they are plain ints with no range
	 * enforced by this class.
	 */
	private int carSpace;
	private int carPower;
	/**
	 * 操控
	 */
	private int carManeuverability;
	/**
	 * 舒适性
	 */
	private int carComfortabelness;
	private int carApperance;
	/**
	 * 油耗 
	 */
	private int carOilconsumption;
	
	/**
	 * 行驶里程
	 */
	private int carDrivenkiloms;
	private int carInternal;
	/**
	 * 性价比
	 */
	private int carCostefficient;
	
	/**
	 * These accessors sit above the carPurposes declaration; Java resolves fields class-wide, so
	 * the order has no effect.
	 */
	public String getCarPurposes() {
		return carPurposes;
	}

	public void setCarPurposes(String carPurposes) {
		this.carPurposes = carPurposes;
	}

	/**
	 * Review text and purchase details are Strings, so prices and dates stay unformatted text for
	 * callers to show or parse.
	 */
	private String content = "";
	private String carBoughtPrice = "";
	private String carBoughtDate = "";
	private String carBoughtAddress = "";
	private String carPurposes = "";
	/**
	 * Text value, kept apart from the int field carOilconsumption declared above.
	 */
	private String carActualoilcomsumption = "";

	
	public int getCarSpace() {
		return carSpace;
	}

	public void setCarSpace(int carSpace) {
		this.carSpace = carSpace;
	}

	public int getCarPower() {
		return carPower;
	}

	public void setCarPower(int carPower) {
		this.carPower = carPower;
	}

	public int getCarManeuverability() {
		return carManeuverability;
	}

	public void setCarManeuverability(int carManeuverability) {
		this.carManeuverability = carManeuverability;
	}

	public int getCarComfortabelness() {
		return carComfortabelness;
	}

	public void setCarComfortabelness(int carComfortabelness) {
		this.carComfortabelness = carComfortabelness;
	}

	public int getCarApperance() {
		return carApperance;
	}

	public void setCarApperance(int carApperance) {
		this.carApperance = carApperance;
	}

	public int getCarInternal() {
		return carInternal;
	}

	public void setCarInternal(int carInternal) {
		this.carInternal = carInternal;
	}

	public int getCarCostefficient() {
		return carCostefficient;
	}

	public void setCarCostefficient(int carCostefficient) {
		this.carCostefficient = carCostefficient;
	}

	/**
	 * Created once and never replaced: there is no setter, so callers fill it through getImgList.
	 */
	private ArrayList<KoubeiImageEntity> imgList = new ArrayList<KoubeiImageEntity>();

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMemberid() {
		return memberid;
	}

	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberIcon() {
		return memberIcon;
	}

	public void setMemberIcon(String memberIcon) {
		this.memberIcon = memberIcon;
	}

	public int getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public String getKoubeiTypes() {
		return koubeiTypes;
	}

	public void setKoubeiTypes(String koubeiTypes) {
		this.koubeiTypes = koubeiTypes;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getHelpfulCount() {
		return helpfulCount;
	}

	public void setHelpfulCount(int helpfulCount) {
		this.helpfulCount = helpfulCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCarBoughtDate() {
		return carBoughtDate;
	}

	public void setCarBoughtDate(String carBoughtDate) {
		this.carBoughtDate = carBoughtDate;
	}

	public String getCarBoughtAddress() {
		return carBoughtAddress;
	}

	public void setCarBoughtAddress(String carBoughtAddress) {
		this.carBoughtAddress = carBoughtAddress;
	}

	public int getCarOilconsumption() {
		return carOilconsumption;
	}

	public String getCarBoughtPrice() {
		return carBoughtPrice;
	}

	public void setCarBoughtPrice(String carBoughtPrice) {
		this.carBoughtPrice = carBoughtPrice;
	}

	public String getCarActualoilcomsumption() {
		return carActualoilcomsumption;
	}

	public void setCarActualoilcomsumption(String carActualoilcomsumption) {
		this.carActualoilcomsumption = carActualoilcomsumption;
	}

	public void setCarOilconsumption(int carOilconsumption) {
		this.carOilconsumption = carOilconsumption;
	}

	public int getCarDrivenkiloms() {
		return carDrivenkiloms;
	}

	public void setCarDrivenkiloms(int carDrivenkiloms) {
		this.carDrivenkiloms = carDrivenkiloms;
	}

	/**
	 * Returns the live list, not a copy, so a caller's additions change this entity.
	 */
	public ArrayList<KoubeiImageEntity> getImgList() {
		return imgList;
	}

}
