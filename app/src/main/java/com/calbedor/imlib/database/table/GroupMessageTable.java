/*
 * Holds the column names of the groupmessage table. onCreate creates that table, then three
 * single-column indexes on senderUserId, targetId and messageId, after the table they refer to.
 */
package com.calbedor.imlib.database.table;

import android.database.sqlite.SQLiteDatabase;

public class GroupMessageTable {
	public static final String TABLE_NAME = "groupmessage";
	public static final String _ID = "_id";
	public static final String CONVERSATIONTYPE = "conversationType";
	public static final String MESSAGEDIRECTION = "messageDirection";
	public static final String SENDERUSERID = "senderUserId";
	public static final String TARGETID = "targetId";
	/**
	 * MESSAGEUID holds the column name messageId, so the constant name and the column name differ.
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

	public static void onCreate(SQLiteDatabase db) {
		// SQLite gives the declared type long numeric affinity, so whole numbers in those columns
		// are stored as integers. With if not exists, a second call leaves an existing table's
		// columns unchanged.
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
		// Index names use the fixed prefix group rather than TABLE_NAME, giving for example
		// group_index_senderUserId. They must differ from the other message tables' index names:
		// with if not exists, a name clash would silently skip creating this index.
		db.execSQL("create index if not exists group"
				+ "_index_senderUserId on " + TABLE_NAME + "(" + SENDERUSERID
				+ ")");
		db.execSQL("create index if not exists group"
				+ "_index_targetId on " + TABLE_NAME + "(" + TARGETID + ")");
		db.execSQL("create index if not exists group"
				+ "_index_messageId on " + TABLE_NAME + "(" + MESSAGEUID + ")");
	}
}
