/*
 * Defines the column names of the conversation table and creates it with an index on targetId.
 * onCreate runs the table statement first because the index statement refers to that table.
 */
package com.calbedor.imlib.database.table;

import android.database.sqlite.SQLiteDatabase;

public class ConversationTable {
	public static final String TABLE_NAME = "conversation";
	public static final String _ID = "_id";
	public static final String CONVERSATIONTYPE = "conversationType";
	public static final String TARGETID = "targetId";
	public static final String UNREADMESSAGECOUNT = "unreadMessageCount";
	public static final String HASUNREADMENTIONED = "hasUnreadMentioned";
	public static final String MENTIONEDCOUNT = "mentionedCount";
	public static final String PORTRAITURL = "portraitUrl";
	public static final String ISTOP = "isTop";
	public static final String CONVERSATIONTITLE = "conversationTitle";
	public static final String SENDERUSERID = "senderUserId";
	public static final String SENDERUSERNAME = "senderUserName";
	public static final String RECEIVEDTIME = "receivedTime";
	public static final String SENTTIME = "sentTime";
	public static final String RECEIVEDSTATUS = "receivedStatus";
	public static final String SENTSTATUS = "sentStatus";
	public static final String OBJECTNAME = "objectName";
	public static final String LASTMESSAGE = "lastMessage";
	public static final String LASTMESSAGEID = "lastMessageId";
	public static final String DRAFT = "draft";
	public static final String NOTIFICATIONSTATUS = "notificationStatus";

	/**
	 * Both statements use if not exists, so a second call on a database that already has the table
	 * or index does nothing and does not throw. It also means a changed column list here is never
	 * applied to an existing table.
	 */
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_NAME + "("
				+ _ID + " integer primary key autoincrement,"
				+ CONVERSATIONTYPE + " integer,"
				+ TARGETID + " text,"
				+ UNREADMESSAGECOUNT + " integer,"
				+ HASUNREADMENTIONED + " integer,"
				+ ISTOP + " integer,"
				+ RECEIVEDTIME + " long,"
				+ SENTTIME + " long,"
				+ OBJECTNAME + " text,"
				+ LASTMESSAGE + " text,"
				+ DRAFT + " text,"
				+ NOTIFICATIONSTATUS + " integer" + ")");
		// Builds the index name conversation_index_targetId. SQLite index names share one
		// namespace per database, so the prefix keeps this name apart from the other tables'
		// targetId indexes.
		db.execSQL("create index if not exists " + TABLE_NAME + "_index_targetId on "
				+ TABLE_NAME + "(" + TARGETID + ")");
	}
}
