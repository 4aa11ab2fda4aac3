/*
 * Describes one promotion slot returned by the server: which slot it is, where and how often its
 * picture is shown, and where a tap leads. It extends BaseResult, so each instance also carries
 * returncode and message, and its own fields start at -1 or an empty string until set.
 */
package com.miravex.autohome.business.platform.common.bean;

/**
 * 运营接口.
 * 
 * 按照id进行保存到本地
 * 
 */
public class OperatePropaBean extends BaseResult {
	
	/**
	 * 运营位ID ，每个ID数据保存到本地.
	 */
	private int msgid = -1 ;
	/**
	 * 运营位可展示次数，此次数仅在终端需要展示的情况下有效，如果为-1则客户端不用处理直接显示.
	 */
	private int showcount = -1;
	/**
	 * 运营位置 ，客户端判断，则以负一的情况下不用处理，
	 * 						 如果以首页的4张图片哪张为准则为0-3，
	 *                       如果以首页的展开列表的tab哪一个为准的情况下，则为1-5
	 */
	private int location = -1;
	/**
	 * 图片url .
	 */
	private String picurl = "";
	/**
	 * 点击的时候跳转到的网址.
	 */
	private String targeturl = "";
	/**
	 * 1=仅展示一次，2=每天展示一次，3=每次进入应用都展示一次，4=每次都显示	，-1 不显示.
	 */
	private int showType = -1 ;
	
	
	/**
	 * 弹窗标题.
	 */
	private String title = "";
	
	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	public int getShowcount() {
		return showcount;
	}
	public void setShowcount(int showcount) {
		this.showcount = showcount;
	}
	public int getLocation() {
		return location;
	}
	/**
	 * Stores any value without checking it against the ranges documented on the field, so callers
	 * must keep to those ranges themselves.
	 */
	public void setLocation(int location) {
		this.location = location;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getTargeturl() {
		return targeturl;
	}
	public void setTargeturl(String targeturl) {
		this.targeturl = targeturl;
	}
	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	
}
