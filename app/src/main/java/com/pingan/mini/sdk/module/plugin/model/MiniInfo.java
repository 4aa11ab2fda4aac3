/*
 * Plain data holder; isMoreID is true only when id equals the MORE_ID constant, and false for a
 * null id.
 */
package com.pingan.mini.sdk.module.plugin.model;

public class MiniInfo {
	public String id;
	public String title;
	public String type;
	public String imgUrl;
	public String h5Url;
	public String moduleName;
	public static final String MORE_ID = "MORE_ID";

	public boolean isMoreID() {
		return MORE_ID.equals(id);
	}
}
