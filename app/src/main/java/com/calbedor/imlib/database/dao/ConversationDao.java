package com.calbedor.imlib.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.MessageDirection;
import com.calbedor.imlib.core.MessageFactory;
import com.calbedor.imlib.database.DatabaseHelper;
import com.calbedor.imlib.database.table.ConversationTable;
import com.calbedor.imlib.message.Conversation;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.message.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 会话表的数据库操作. One row per (conversationType, targetId). For private conversations the
 * target is the other user, whichever direction the message went. Like the message DAOs, each
 * call opens the database and closes it again.
 */
public class ConversationDao {

    private static final String WHERE_TARGET = ConversationTable.CONVERSATIONTYPE + "=? and " + ConversationTable.TARGETID + "=?";

    private static String[] args(ConversationType type, String targetId) {
        return new String[]{String.valueOf(type.getValue()), targetId};
    }

    private SQLiteDatabase open(boolean writable) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(writable);
        return db != null && db.isOpen() ? db : null;
    }

    private static void close(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * The other party of a message: the sender for received messages, the target for sent ones.
     */
    public static String conversationTargetId(Message message, int currentUserId) {
        if (message.getConversationType() == ConversationType.PRIVATE) {
            String self = String.valueOf(currentUserId);
            if (message.getMessageDirection() == MessageDirection.RECEIVE || self.equals(message.getTargetId())) {
                return self.equals(message.getSenderUserId()) ? message.getTargetId() : message.getSenderUserId();
            }
        }
        return message.getTargetId();
    }

    public Conversation query(ConversationType type, String targetId) {
        if (type == null || targetId == null) {
            return null;
        }
        SQLiteDatabase db = open(false);
        Cursor cursor = null;
        try {
            if (db == null) {
                return null;
            }
            cursor = db.query(ConversationTable.TABLE_NAME, null, WHERE_TARGET, args(type, targetId), null, null, null, "1");
            return cursor != null && cursor.moveToFirst() ? read(cursor) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(db, cursor);
        }
    }

    /**
     * All conversations, top ones first, then newest first.
     */
    public List<Conversation> queryAll() {
        List<Conversation> list = new ArrayList<>();
        SQLiteDatabase db = open(false);
        Cursor cursor = null;
        try {
            if (db == null) {
                return list;
            }
            cursor = db.query(ConversationTable.TABLE_NAME, null, null, null, null, null,
                    ConversationTable.ISTOP + " desc, " + ConversationTable.SENTTIME + " desc");
            while (cursor != null && cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(db, cursor);
        }
        return list;
    }

    /**
     * Writes every field of the conversation, inserting the row when none exists yet.
     */
    public boolean insertOrUpdate(Conversation conversation) {
        if (conversation == null || conversation.getConversationType() == null || conversation.getTargetId() == null) {
            return false;
        }
        return upsert(conversation.getConversationType(), conversation.getTargetId(), toValues(conversation));
    }

    /**
     * Inserts the conversation only when the target has no row yet; an existing row is kept.
     */
    public boolean insertIfAbsent(Conversation conversation) {
        if (conversation == null || conversation.getConversationType() == null || conversation.getTargetId() == null) {
            return false;
        }
        if (query(conversation.getConversationType(), conversation.getTargetId()) != null) {
            return true;
        }
        return insertOrUpdate(conversation);
    }

    /**
     * Makes the message the conversation's latest one. A received, counted, unread message adds one
     * to the unread count, and one that mentions the current user adds one to the mentioned count.
     */
    public Conversation updateByMessage(Message message, int currentUserId) {
        if (message == null || message.getConversationType() == null) {
            return null;
        }
        String targetId = conversationTargetId(message, currentUserId);
        if (targetId == null) {
            return null;
        }
        Conversation conversation = query(message.getConversationType(), targetId);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(message.getConversationType());
            conversation.setTargetId(targetId);
        }
        // An older message (e.g. from a history page) does not replace a newer latest message.
        if (conversation.getLastMessage() == null || message.getSentTime() >= conversation.getSentTime()) {
            conversation.setLastMessage(message.getContent());
            conversation.setObjectName(message.getObjectName());
            conversation.setLastMessageId((int) message.getMessageId());
            conversation.setSenderUserId(message.getSenderUserId());
            if (message.getContent() != null && message.getContent().getUser() != null) {
                conversation.setSenderUserName(message.getContent().getUser().getName());
            }
            conversation.setSentTime(message.getSentTime());
            conversation.setReceivedTime(message.getReceivedTime());
            conversation.setSentStatus(message.getSentStatus());
            conversation.setReceivedStatus(message.getReceivedStatus());
        }
        boolean unreadIncoming = message.getMessageDirection() == MessageDirection.RECEIVE
                && message.getReceivedStatus() == Message.ReceivedStatus.UNREAD;
        if (unreadIncoming && MessageFactory.isCounted(message)) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        if (unreadIncoming && MessageFactory.isAtSelf(message, currentUserId)) {
            conversation.setMentionedCount(conversation.getMentionedCount() + 1);
            conversation.setHasMentioned(true);
        }
        insertOrUpdate(conversation);
        return conversation;
    }

    public boolean delete(ConversationType type, String targetId) {
        if (type == null || targetId == null) {
            return false;
        }
        SQLiteDatabase db = open(true);
        try {
            if (db == null) {
                return false;
            }
            db.delete(ConversationTable.TABLE_NAME, WHERE_TARGET, args(type, targetId));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, null);
        }
    }

    public boolean setTop(ConversationType type, String targetId, boolean top) {
        ContentValues values = new ContentValues();
        values.put(ConversationTable.ISTOP, top ? 1 : 0);
        return update(type, targetId, values, true);
    }

    /**
     * Resets the unread and mentioned counts of an existing conversation.
     */
    public boolean clearUnread(ConversationType type, String targetId) {
        ContentValues values = new ContentValues();
        values.put(ConversationTable.UNREADMESSAGECOUNT, 0);
        values.put(ConversationTable.HASUNREADMENTIONED, 0);
        values.put(ConversationTable.MENTIONEDCOUNT, 0);
        values.put(ConversationTable.RECEIVEDSTATUS, Message.ReceivedStatus.READ.getValue());
        return update(type, targetId, values, false);
    }

    /**
     * Drops the latest message of an existing conversation, after its messages were cleared.
     */
    public boolean clearLastMessage(ConversationType type, String targetId) {
        ContentValues values = new ContentValues();
        values.putNull(ConversationTable.LASTMESSAGE);
        values.putNull(ConversationTable.OBJECTNAME);
        values.put(ConversationTable.LASTMESSAGEID, 0);
        values.put(ConversationTable.UNREADMESSAGECOUNT, 0);
        values.put(ConversationTable.HASUNREADMENTIONED, 0);
        values.put(ConversationTable.MENTIONEDCOUNT, 0);
        return update(type, targetId, values, false);
    }

    public boolean saveDraft(ConversationType type, String targetId, String draft) {
        ContentValues values = new ContentValues();
        values.put(ConversationTable.DRAFT, draft);
        return update(type, targetId, values, true);
    }

    public String getDraft(ConversationType type, String targetId) {
        Conversation conversation = query(type, targetId);
        return conversation != null ? conversation.getDraft() : null;
    }

    public boolean setNotificationStatus(ConversationType type, String targetId, Conversation.NotificationStatus status) {
        ContentValues values = new ContentValues();
        values.put(ConversationTable.NOTIFICATIONSTATUS, status != null ? status.getValue() : Conversation.NotificationStatus.NOTIFY.getValue());
        return update(type, targetId, values, true);
    }

    /**
     * NOTIFY for a target without a row.
     */
    public Conversation.NotificationStatus getNotificationStatus(ConversationType type, String targetId) {
        Conversation conversation = query(type, targetId);
        return conversation != null ? conversation.getNotificationStatus() : Conversation.NotificationStatus.NOTIFY;
    }

    public int getUnreadCount(ConversationType type, String targetId) {
        Conversation conversation = query(type, targetId);
        return conversation != null ? conversation.getUnreadMessageCount() : 0;
    }

    public int getTotalUnreadCount() {
        SQLiteDatabase db = open(false);
        Cursor cursor = null;
        try {
            if (db == null) {
                return 0;
            }
            cursor = db.rawQuery("select sum(" + ConversationTable.UNREADMESSAGECOUNT + ") from " + ConversationTable.TABLE_NAME, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            close(db, cursor);
        }
    }

    /**
     * Updates the given columns; when the row is missing and createIfMissing is set, a row with
     * only these columns is inserted.
     */
    private boolean update(ConversationType type, String targetId, ContentValues values, boolean createIfMissing) {
        if (type == null || targetId == null) {
            return false;
        }
        if (!createIfMissing) {
            SQLiteDatabase db = open(true);
            try {
                if (db == null) {
                    return false;
                }
                db.update(ConversationTable.TABLE_NAME, values, WHERE_TARGET, args(type, targetId));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                close(db, null);
            }
        }
        return upsert(type, targetId, values);
    }

    private boolean upsert(ConversationType type, String targetId, ContentValues values) {
        SQLiteDatabase db = open(true);
        try {
            if (db == null) {
                return false;
            }
            int rows = db.update(ConversationTable.TABLE_NAME, values, WHERE_TARGET, args(type, targetId));
            if (rows <= 0) {
                values.put(ConversationTable.CONVERSATIONTYPE, type.getValue());
                values.put(ConversationTable.TARGETID, targetId);
                if (!values.containsKey(ConversationTable.NOTIFICATIONSTATUS)) {
                    values.put(ConversationTable.NOTIFICATIONSTATUS, Conversation.NotificationStatus.NOTIFY.getValue());
                }
                return db.insert(ConversationTable.TABLE_NAME, null, values) != -1;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, null);
        }
    }

    private static ContentValues toValues(Conversation c) {
        ContentValues values = new ContentValues();
        values.put(ConversationTable.UNREADMESSAGECOUNT, c.getUnreadMessageCount());
        values.put(ConversationTable.HASUNREADMENTIONED, c.hasMentioned() ? 1 : 0);
        values.put(ConversationTable.MENTIONEDCOUNT, c.getMentionedCount());
        values.put(ConversationTable.ISTOP, c.isTop() ? 1 : 0);
        values.put(ConversationTable.RECEIVEDTIME, c.getReceivedTime());
        values.put(ConversationTable.SENTTIME, c.getSentTime());
        values.put(ConversationTable.OBJECTNAME, c.getObjectName());
        MessageContent last = c.getLastMessage();
        String lastJson = last != null ? (last.getRawJSONData() != null ? last.getRawJSONData() : last.toJsonString()) : null;
        values.put(ConversationTable.LASTMESSAGE, lastJson);
        values.put(ConversationTable.LASTMESSAGEID, c.getLastMessageId());
        values.put(ConversationTable.DRAFT, c.getDraft());
        values.put(ConversationTable.NOTIFICATIONSTATUS, (c.getNotificationStatus() != null ? c.getNotificationStatus() : Conversation.NotificationStatus.NOTIFY).getValue());
        values.put(ConversationTable.CONVERSATIONTITLE, c.getConversationTitle());
        values.put(ConversationTable.PORTRAITURL, c.getPortraitUrl());
        if (c.getReceivedStatus() != null) {
            values.put(ConversationTable.RECEIVEDSTATUS, c.getReceivedStatus().getValue());
        }
        if (c.getSentStatus() != null) {
            values.put(ConversationTable.SENTSTATUS, c.getSentStatus().getValue());
        }
        values.put(ConversationTable.SENDERUSERID, c.getSenderUserId());
        values.put(ConversationTable.SENDERUSERNAME, c.getSenderUserName());
        return values;
    }

    private static Conversation read(Cursor cursor) {
        Conversation c = new Conversation();
        c.setConversationType(ConversationType.setValue(getInt(cursor, ConversationTable.CONVERSATIONTYPE)));
        c.setTargetId(getString(cursor, ConversationTable.TARGETID));
        c.setUnreadMessageCount(getInt(cursor, ConversationTable.UNREADMESSAGECOUNT));
        c.setHasMentioned(getInt(cursor, ConversationTable.HASUNREADMENTIONED) != 0);
        c.setMentionedCount(getInt(cursor, ConversationTable.MENTIONEDCOUNT));
        c.setTop(getInt(cursor, ConversationTable.ISTOP) != 0);
        c.setReceivedTime(getLong(cursor, ConversationTable.RECEIVEDTIME));
        c.setSentTime(getLong(cursor, ConversationTable.SENTTIME));
        c.setObjectName(getString(cursor, ConversationTable.OBJECTNAME));
        String last = getString(cursor, ConversationTable.LASTMESSAGE);
        if (last != null) {
            c.setLastMessage(MessageFactory.convertMessageContent(c.getObjectName(), last));
        }
        c.setLastMessageId(getInt(cursor, ConversationTable.LASTMESSAGEID));
        c.setDraft(getString(cursor, ConversationTable.DRAFT));
        c.setNotificationStatus(Conversation.NotificationStatus.setValue(getInt(cursor, ConversationTable.NOTIFICATIONSTATUS)));
        c.setConversationTitle(getString(cursor, ConversationTable.CONVERSATIONTITLE));
        c.setPortraitUrl(getString(cursor, ConversationTable.PORTRAITURL));
        c.setReceivedStatus(Message.ReceivedStatus.setValue(getInt(cursor, ConversationTable.RECEIVEDSTATUS)));
        c.setSentStatus(Message.SentStatus.setValue(getInt(cursor, ConversationTable.SENTSTATUS)));
        c.setSenderUserId(getString(cursor, ConversationTable.SENDERUSERID));
        c.setSenderUserName(getString(cursor, ConversationTable.SENDERUSERNAME));
        return c;
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getInt(index) : 0;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }
}
