/*
 * Holds the column names of the singlemessage table and creates it with four indexes. Its columns
 * match the other message tables, and unlike them it also indexes sentTime.
 */
package com.calbedor.imlib.database.table;

import android.database.sqlite.SQLiteDatabase;

public class SingleMessageTable {
	public static final String TABLE_NAME = "singlemessage";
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
	 * Order matters: the table statement must run before the index statements that name it. With
	 * if not exists, each statement is skipped when its object is already present.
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
		// Index names use the prefix single, for example single_index_senderUserId, which keeps
		// them distinct from the group, at and periodical index names.
		db.execSQL("create index if not exists single"
				+ "_index_senderUserId on " + TABLE_NAME + "(" + SENDERUSERID
				+ ")");
		db.execSQL("create index if not exists single"
				+ "_index_targetId on " + TABLE_NAME + "(" + TARGETID + ")");
		db.execSQL("create index if not exists single"
				+ "_index_messageId on " + TABLE_NAME + "(" + MESSAGEUID + ")");
		// The extra sentTime index lets SQLite look up or order rows of this table by sentTime
		// through the index instead of scanning every row.
		db.execSQL("create index if not exists single"
				+ "_index_sentTime on " + TABLE_NAME + "(" + SENTTIME + ")");
	}
}
