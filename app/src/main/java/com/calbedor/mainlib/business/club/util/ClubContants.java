/*
 * Holds fixed string constants for the club module: a package name and version string, key names
 * for ids and locations, and cache key names for sent, failed, and replied posts and user
 * behavior.
 */
package com.calbedor.mainlib.business.club.util;

public class ClubContants {
	/** 包名 */
	public static final String packageName = "com.calbedor.main.club";
	public static final String versionName = "1.9.5";
	/**
	 * These three keys differ only by their trailing digit, so each name maps to its own entry.
	 */
	public static final String USER_ID = "userid";
	public static final String USER_ID1 = "userid1";
	public static final String USER_ID2 = "userid2";
	public static final String SERIES_ID = "seriesid";
	public static final String CLASS_ID = "classid";
	public static final String TYPEID = "typeid";
	public static final String OBJECTID = "objectid";
	public static final String SPECID = "specid";
	/**
	 * These are key names only and hold no values themselves.
	 */
	public static final String LOT = "lot";
	public static final String LAT = "lat";

	/** 发帖缓存 */
	public final static String CLUB_SEND_POSTS = "club_send_posts";
	
	/** 发帖失败缓存 */
	public final static String CLUB_SEND_POSTS_FAILED = "club_send_posts_failed";

	/** 回帖缓存 */
	public final static String CLUB_REPLY_POSTS = "club_reply_posts";
	
	/** 用户行为 */
	public final static String USER_BEHAVIOR = "user_behavior";

}
