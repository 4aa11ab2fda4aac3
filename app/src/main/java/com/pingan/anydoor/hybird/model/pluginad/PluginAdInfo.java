/*
 * Serializable record of one plugin ad: its code and plugin id, position, context and type, arrays
 * of URLs and image URLs, target ids, an app H5 URL, open type and open URL, and a display URL and
 * rule. Every field is a String or a String array with a plain getter and setter and no checks, so
 * any field may be null.
 */
package com.pingan.anydoor.hybird.model.pluginad;

import java.io.Serializable;
import java.util.Arrays;

public class PluginAdInfo implements Serializable{

	private String adCode;
	private String pluginId;
	private String position;
	private String context;
	private String type;
	/**
	 * Setters keep the caller's array and getters return it as stored, so a later change to that
	 * array changes this object too.
	 */
	private  String [] url;
	private  String [] imgUrl;
	
	/**
	 * targetId and targetPluginId are separate fields with separate accessors; neither is set from
	 * the other.
	 */
	private String targetId;
	private String targetPluginId;
	
	
	private String appH5Url;
	
	private String openType;
	private String openURL;

	private String displayUrl;
	private String displayRule;

	public String[] getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String[] imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String[] getUrl() {
		return url;
	}
	public void setUrl(String[] url) {
		this.url = url;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getPluginId() {
		return pluginId;
	}
	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}
	public String getAdCode() {
		return adCode;
	}
	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	
	
	public String getTargetPluginId() {
		return targetPluginId;
	}
	public void setTargetPluginId(String targetPluginId) {
		this.targetPluginId = targetPluginId;
	}
	public String getOpenType() {
		return openType;
	}
	public void setOpenType(String openType) {
		this.openType = openType;
	}
	public String getOpenURL() {
		return openURL;
	}
	public void setOpenURL(String openURL) {
		this.openURL = openURL;
	}
	public String getDisplayUrl() {
		return displayUrl;
	}
	public void setDisplayUrl(String displayUrl) {
		this.displayUrl = displayUrl;
	}
	public String getDisplayRule() {
		return displayRule;
	}
	public void setDisplayRule(String displayRule) {
		this.displayRule = displayRule;
	}
	



	public String getAppH5Url() {
		return appH5Url;
	}
	public void setAppH5Url(String appH5Url) {
		this.appH5Url = appH5Url;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	/**
	 * Lists every field; the two arrays go through Arrays.toString, which prints their elements,
	 * or "null" for a null array, rather than the array's identity.
	 */
	@Override
	public String toString() {
		return "PluginAdInfo{" +
				"displayUrl='" + displayUrl + '\'' +
				", displayRule='" + displayRule + '\'' +
				", openType='" + openType + '\'' +
				", openURL='" + openURL + '\'' +
				", targetPluginId='" + targetPluginId + '\'' +
				", position='" + position + '\'' +
				", adCode='" + adCode + '\'' +
				", pluginId='" + pluginId + '\'' +
				", context='" + context + '\'' +
				", type='" + type + '\'' +
				", url=" + Arrays.toString(url) +
				", imgUrl=" + Arrays.toString(imgUrl) +
				", targetId='" + targetId + '\'' +
				", appH5Url='" + appH5Url + '\'' +
				'}';
	}
}
