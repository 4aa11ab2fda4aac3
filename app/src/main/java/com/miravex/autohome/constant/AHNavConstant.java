/*
 * Holds the file names of five tab icons and one refresh icon, each a JSON file.
 */
package com.miravex.autohome.constant;

/**
 *  描述内容:app导航配置常量
 */
public class AHNavConstant {

	/**
	 * Only the file names are defined here; each must match an asset of that exact name.
	 */
	public static final String articleIcon = "tab01.json";
	public static final String clubIcon = "tab02.json";
	public static final String carIcon = "tab03.json";
	public static final String usedCarIcon = "tab04.json";
	public static final String ownerIcon = "tab05.json";

	public static final String articleRefreshIcon = "rocket.json";

}
