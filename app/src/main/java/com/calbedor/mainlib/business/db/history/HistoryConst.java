/*
 * Gathers the names and codes for the browsing history database: the database file, table and
 * column names, the main type and sub-type codes a row can carry, success and failure result
 * codes, and a cap of twenty entries on browsing history.
 */
package com.calbedor.mainlib.business.db.history;

public interface HistoryConst {

	/************************** db data start **************************/

	int DATA_VERSON=1;
	int DB_FAILURE=-1;
	int DB_SUCCESS=1;
	int DEFAULT=1;
	String DEFAULT_STR = "1";

	/**
	 * 主类型
	 */
	int TYPE_MY=1;//浏览历史

	/**
	 * 子类型
	 */
	int SUB_SERIES_TYPE = 1;//车系
	int SUB_SPEC_TYPE = 2;//车款
	int SUB_NEWS_TYPE = 3;//新闻
	int SUB_CLUB_TYPE = 4;
	int SUB_POST_TYPE = 5;
	int SUB_TEST_TYPE = 6;
	int SUB_VIDEO_TYPE = 7;
	int SUB_KOUBEI_TYPE = 8;
	int SUB_SHUOKE_TYPE = 9;

	String CONTENT_ID = "contentid";
	String HISTORY_DATABASE = "historymain.db";
	String HISTORY_TABLE = "history";
	String SUB_TYPE = "subtype";
	String STATUS = "stauts";
	String TIMESTAMP = "timestamp";
	String TYPE = "type";

	int MAX_BROWSING_HISTORY = 20;
	
	/************************** db data end **************************/

}
