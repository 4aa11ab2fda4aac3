package com.miravex.autohome.business.push.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * One push message: its id and kind, what it shows (title, content, icon, badge), where a tap
 * leads (scheme, fallback scheme, app and package, resource type and object) and its extra
 * data.
 */
public class PushEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pushType;
	private int type;
	private String id;
	private int action;
	private String scheme;
	private String fScheme;
	private String icon;
	private String title;
	private String content;
	private int badgeType;
	private int badge;
	private String app;
	private String packageName;
	private Map<String, String> data;
	private String resType;
	private String objectId;

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getFScheme() {
		return fScheme;
	}

	public void setFScheme(String fScheme) {
		this.fScheme = fScheme;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBadgeType(int badgeType) {
		this.badgeType = badgeType;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getPackage() {
		return packageName;
	}

	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
