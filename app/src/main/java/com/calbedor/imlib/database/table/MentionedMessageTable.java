/*
 * Holds the column names of the atmessage table, which has the same columns as the other message
 * tables here. onCreate creates the table with indexes on senderUserId, targetId and messageId.
 */
package com.calbedor.imlib.database.table;

import android.database.sqlite.SQLiteDatabase;

public class MentionedMessageTable {
	public static final String TABLE_NAME = "atmessage";
	public static final String _ID = "_id";
	public static final String CONVERSATIONTYPE = "conversationType";
	public static final String MESSAGEDIRECTION = "messageDirection";
	public static final String SENDERUSERID = "senderUserId";
	public static final String TARGETID = "targetId";
	/**
	 * The constant name MESSAGEUID and its column name messageId differ, so code should refer to
	 * the constant.
	 */
	public static final String MESSAGEUID = "messageId";
	public static final String OBJECTNAME = "objectName";
	public static final String CONTENT = "content";
	public static final String RECEIVEDTIME = "receivedTime";
	public static final String SENTTIME = "sentTime";
	public static final String RECEIVEDSTATUS = "receivedStatus";
	public static final String SENTSTATUS = "sentStatus";
	public static final String CHANNELID = "channelId";
	public static final String SOURCE = "source";
	public static final String MARKER = "marker";
	public static final String EXTRA = "extra";

	/**
	 * The table statement runs before the three index statements because each index needs the
	 * table to exist. All four statements use if not exists, so repeating the call creates nothing
	 * new and does not fail.
	 */
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_NAME + "("
				+ _ID + " integer primary key autoincrement,"
				+ CONVERSATIONTYPE + " integer,"
				+ MESSAGEDIRECTION + " integer,"
				+ SENDERUSERID + " text,"
				+ TARGETID + " text,"
				+ MESSAGEUID + " long,"
				+ OBJECTNAME + " text,"
				+ CONTENT + " text,"
				+ RECEIVEDTIME + " long,"
				+ SENTTIME + " long,"
				+ RECEIVEDSTATUS + " integer,"
				+ SENTSTATUS + " integer,"
				+ CHANNELID + " integer,"
				+ SOURCE + " text,"
				+ MARKER + " text,"
				+ EXTRA + " text" + ")");
		// Index names take the prefix at rather than the table name, giving for example
		// at_index_targetId. This keeps them apart from the group, periodical and single indexes
		// on the same columns.
		db.execSQL("create index if not exists at"
				+ "_index_senderUserId on " + TABLE_NAME + "(" + SENDERUSERID
				+ ")");
		db.execSQL("create index if not exists at"
				+ "_index_targetId on " + TABLE_NAME + "(" + TARGETID + ")");
		db.execSQL("create index if not exists at"
				+ "_index_messageId on " + TABLE_NAME + "(" + MESSAGEUID + ")");
	}
}
