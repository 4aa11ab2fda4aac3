/*
 * Holds the column names of the periodicalmessage table. onCreate creates the table, with the same
 * columns as the other message tables, followed by indexes on senderUserId, targetId and
 * messageId.
 */
package com.calbedor.imlib.database.table;

import android.database.sqlite.SQLiteDatabase;

public class PeriodicalMessageTable {
	public static final String TABLE_NAME = "periodicalmessage";
	public static final String _ID = "_id";
	public static final String CONVERSATIONTYPE = "conversationType";
	public static final String MESSAGEDIRECTION = "messageDirection";
	public static final String SENDERUSERID = "senderUserId";
	public static final String TARGETID = "targetId";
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
	 * If the table already exists, nothing is created or altered, so adding a column to this
	 * statement does not reach databases created earlier.
	 */
	public static void onCreate(SQLiteDatabase db) {
		// _id autoincrements, so row ids keep rising and are not reused after deletes. messageId,
		// receivedTime and sentTime use the type name long, which SQLite gives numeric affinity.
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
		// Index names use the prefix periodical, for example periodical_index_messageId. SQLite
		// index names are unique per database, so this prefix must differ from the other tables'
		// prefixes.
		db.execSQL("create index if not exists periodical"
				+ "_index_senderUserId on " + TABLE_NAME + "(" + SENDERUSERID
				+ ")");
		db.execSQL("create index if not exists periodical"
				+ "_index_targetId on " + TABLE_NAME + "(" + TARGETID + ")");
		db.execSQL("create index if not exists periodical"
				+ "_index_messageId on " + TABLE_NAME + "(" + MESSAGEUID + ")");
	}
}
