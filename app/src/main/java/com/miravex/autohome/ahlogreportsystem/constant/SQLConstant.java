/*
 * Constants for the local SQLite store of pending logs. They cover the reliability and report-type
 * codes, the send-state codes written to the sendStatus column and the string-length flags. They
 * also hold the table name, the column names, the create statement, and a statement that adds the
 * host column to an existing table.
 */
package com.miravex.autohome.ahlogreportsystem.constant;

public class SQLConstant {
    public static final int RELIABLE_REPORT = 0xc0;//192
    public static final int UNRELIABLE_REPORT = 0xc1;//193

    public static final int REPORT_TYPE_DEFAULT = 0xa0;
    public static final int REPORT_TYPE_REAL_TIME = 0xa1;//-----实时上报日志
    public static final int REPORT_TYPE_ALARM_TIME = 0xa2;//----定时上报日志

    /**
     * Send states as DataControlCenter uses them: SENDING for rows handed to the real-time queue,
     * AWAIT for timed rows not yet loaded, and ERROR for failed rows waiting for a retry scan.
     */
    public static final int SENDING = 0xd4;
    public static final int AWAIT = 0xd5;
    public static final int ERROR = 0xd6;

    public static final int SHORT_STRING = 0xd3;
    public static final int LONG_STRING = 0xd2;

    public static final int PG_SEND_N_MODE 		= 0xb0;//176
    public static final int PG_SEND_N_SIZE 		= 10;
    public static final int PG_SEND_1_MODE 		= 0xb0;//176

    public static final String DB_NAME 			= "LogStore.db";
    public static final String DB_TAB 			= "logTab";
    public static final int DB_VERSION 				= 2;
    /**
     * Not final, so it can be changed at run time.
     */
    public static int DB_SIZE_LIMIT 			= 50;//存储数据到本地数据库的上限（单位M）
    public static final String ID_FIELD 		= "id";
    public static final String URL_FIELD 		= "url";
    public static final String TYPE_FIELD 		= "reportType";
    public static final String DATA_FIELD 		= "reportData";
    public static final String ISRELIABLE_FIELD 	= "isReliable";
    public static final String ISLONGSTRING_FIELD 	= "isLongString";
    public static final String SEND_STATUS_FIELD 	= "sendStatus";
    /**
     * Declared as long, which SQLite gives NUMERIC affinity under its type rules, so whole
     * millisecond times are still stored as integers.
     */
    public static final String WRITE_TIME 		= "writeTime";
    public static final String HOST_FIELD		= "host";
    public static final String CREATE_SQL 		= "create table "+DB_TAB+" ( "+
            ID_FIELD +" integer primary key autoincrement, "+
            URL_FIELD +" text, "+
            TYPE_FIELD +" integer, "+
            DATA_FIELD +" text, "+
            ISRELIABLE_FIELD +" integer, "+
            ISLONGSTRING_FIELD +" integer, "+
            SEND_STATUS_FIELD +" integer, "+
            WRITE_TIME +" long, "+
            HOST_FIELD +" text"+
            " )";
    public static final String UPDATE_SQL =  "alter table " + DB_TAB + " ADD " + HOST_FIELD +" text";
}
