/*
 * Stores and reads one-to-one chat messages in the SQLite table singlemessage. Each Message field
 * maps to a column of the same name, except two: the message's UId goes to the messageId column,
 * and the row's _id becomes the Message's messageId. Each method that touches the database opens
 * its own connection, with getDatabase(true) on write paths and getDatabase(false) on read paths,
 * and closes the cursor and connection in finally, so no connection is shared between calls.
 * Exceptions are printed and swallowed, and callers see them only as a false, empty or null
 * result. A conversation is matched by senderUserId or targetId equal to the peer id, so both
 * directions of a chat come back together, and insert and query results pass through
 * convertMessageTargetId before being returned.
 */
package com.calbedor.imlib.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.GetMessageDirection;
import com.calbedor.imlib.core.MessageDirection;
import com.calbedor.imlib.core.MessageFactory;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.util.IMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊消息管理类
 */
public class SingleMessageDao extends BaseDao<Message> {

    /**
     * Log tag, used only by the duplicate-skip messages in the two insert methods.
     */
    private final String TAG = SingleMessageDao.class.getSimpleName();

    /**
     * 直接插入一条本地消息，不检查是否已存在
     */
    public Message insertNativeMessage(Message message) {
        // A null message skips the database and goes straight to convertMessageTargetId with null.
        if (message != null) {
            SQLiteDatabase database = getDatabase(true);
            try {
                // If the connection is null or already closed, nothing is written and the message
                // keeps whatever messageId it had before.
                if (database != null && database.isOpen()) {
                    // These column names must match the ones read back in the query methods;
                    // content is stored from getRawJSONData here and in both insert methods.
                    ContentValues values = new ContentValues();
                    values.put("conversationType", message.getConversationType().getValue());
                    values.put("messageDirection", message.getMessageDirection().getValue());
                    values.put("senderUserId", message.getSenderUserId());
                    values.put("targetId", message.getTargetId());
                    values.put("messageId", message.getMessageUId());
                    values.put("objectName", message.getObjectName());
                    values.put("content", message.getContent().getRawJSONData());
                    values.put("receivedTime", message.getReceivedTime());
                    values.put("sentTime", message.getSentTime());
                    values.put("receivedStatus", message.getReceivedStatus().getValue());
                    values.put("sentStatus", message.getSentStatus().getValue());
                    values.put("source", message.getSource());
                    values.put("marker", message.getMarker());
                    values.put("extra", message.getExtra());
                    // SQLiteDatabase.insert returns the new row's _id, or -1 on failure. That
                    // value becomes the local id used by every _id-based update, delete and query
                    // below. No duplicate check is made, so calling this twice for the same UId
                    // gives two rows.
                    long messageId = database.insert("singlemessage", null, values);
                    message.setMessageId(messageId);
                }
            } catch (Exception e) {
                // On an exception the caller still gets the message back, possibly without a row
                // id set.
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    // The connection is closed after every call; nothing stays open between
                    // methods.
                    database.close();
                }
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Inserts one message unless a row with the same UId already exists in the messageId column.
     * Messages that isSaveDB rejects are returned as they are, without a database call.
     */
    @Override
    public Message insert(Message message) {
        if (isSaveDB(message)) {
            SQLiteDatabase database = getDatabase(true);
            Cursor cursor = null;
            try {
                if (database != null && database.isOpen()) {
                    // count(1) with no grouping yields exactly one row holding the number of
                    // stored copies of this UId, so moveToFirst succeeds whenever the query runs.
                    cursor = database.rawQuery("select count(1) from singlemessage where messageId=?", new String[]{String.valueOf(message.getMessageUId())});
                    // Any count above zero means the message is already stored. It is only logged,
                    // and the passed-in message comes back with its messageId unchanged, not set
                    // to the stored row's _id.
                    if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                        IMLog.i(TAG, "insert continue = " + cursor.getInt(0));
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("conversationType", message.getConversationType().getValue());
                        values.put("messageDirection", message.getMessageDirection().getValue());
                        values.put("senderUserId", message.getSenderUserId());
                        values.put("targetId", message.getTargetId());
                        values.put("messageId", message.getMessageUId());
                        values.put("objectName", message.getObjectName());
                        values.put("content", message.getContent().getRawJSONData());
                        values.put("receivedTime", message.getReceivedTime());
                        values.put("sentTime", message.getSentTime());
                        values.put("receivedStatus", message.getReceivedStatus().getValue());
                        values.put("sentStatus", message.getSentStatus().getValue());
                        values.put("source", message.getSource());
                        values.put("marker", message.getMarker());
                        values.put("extra", message.getExtra());
                        // As in insertNativeMessage, the returned row _id, or -1, is written back
                        // onto the message.
                        long messageId = database.insert("singlemessage", null, values);
                        message.setMessageId(messageId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed before the database so the query's resources are released
                // while the connection is still open.
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Batch form of insert, with all checks and inserts run in one transaction. The result holds
     * the newly inserted messages and those isSaveDB rejected, in input order, and leaves out
     * duplicates that were already stored. Example: input A (new), B (already stored), C (rejected
     * by isSaveDB) returns [A, C].
     */
    @Override
    public List<Message> insert(List<Message> messages) {
        List<Message> list = new ArrayList<>();
        if (messages != null && !messages.isEmpty()) {
            SQLiteDatabase database = getDatabase(true);
            Cursor cursor = null;
            try {
                if (database != null && database.isOpen()) {
                    // One transaction around the whole loop means every insert is committed
                    // together or, after an exception, none are.
                    database.beginTransaction();
                    for (int i = 0; i < messages.size(); i++) {
                        Message message = messages.get(i);
                        if (isSaveDB(message)) {
                            // The duplicate check runs inside the transaction, so it sees rows
                            // inserted earlier in this loop, and a UId repeated within the list is
                            // stored only once.
                            cursor = database.rawQuery("select count(1) from singlemessage where messageId=?", new String[]{String.valueOf(message.getMessageUId())});
                            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                                IMLog.i(TAG, "insert continue = " + cursor.getInt(0));
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("conversationType", message.getConversationType().getValue());
                                values.put("messageDirection", message.getMessageDirection().getValue());
                                values.put("senderUserId", message.getSenderUserId());
                                values.put("targetId", message.getTargetId());
                                values.put("messageId", message.getMessageUId());
                                values.put("objectName", message.getObjectName());
                                values.put("content", message.getContent().getRawJSONData());
                                values.put("receivedTime", message.getReceivedTime());
                                values.put("sentTime", message.getSentTime());
                                values.put("receivedStatus", message.getReceivedStatus().getValue());
                                values.put("sentStatus", message.getSentStatus().getValue());
                                values.put("source", message.getSource());
                                values.put("marker", message.getMarker());
                                values.put("extra", message.getExtra());
                                long messageId = database.insert("singlemessage", null, values);
                                message.setMessageId(messageId);
                                list.add(message);
                            }
                            // The cursor is closed and set to null on each pass, so no earlier
                            // message's cursor stays open and finally does not close it a second
                            // time.
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        } else {
                            // Messages that isSaveDB rejects pass through to the result unwritten,
                            // unlike duplicates, which are dropped.
                            list.add(message);
                        }
                    }
                    // Marks the transaction for commit; endTransaction in finally commits only if
                    // this line was reached, otherwise it rolls back.
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // On any exception the result is emptied to match the rollback, though messages
                // given an id earlier in this loop keep that id on the object.
                list.clear();
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // endTransaction is called only while a transaction is open, so a failure before
                // beginTransaction does not reach it.
                if (database != null && database.isOpen() && database.inTransaction()) {
                    database.endTransaction();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return convertMessageTargetId(list);
    }

    /**
     * The generic id from BaseDao is the row _id here, so this only delegates.
     */
    @Override
    public boolean deleteById(long id) {
        return deleteByMessageId(id);
    }

    public boolean deleteByMessageId(long messageId) {
        boolean isDelete = false;
        // Ids of zero or below are treated as absent and return false without opening the
        // database.
        if (messageId > 0) {
            SQLiteDatabase database = getDatabase(true);
            try {
                if (database != null && database.isOpen()) {
                    database.delete("singlemessage", "_id=?", new String[]{String.valueOf(messageId)});
                    // True means the delete ran without throwing, not that a row matched; an
                    // unknown _id still returns true.
                    isDelete = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return isDelete;
    }

    /**
     * Deletes several rows by _id in one transaction, so all the deletes take effect or none do. A
     * null or empty array returns false.
     */
    public boolean deleteByMessageId(long[] messageIds) {
        boolean isDelete = false;
        if (messageIds != null && messageIds.length > 0) {
            SQLiteDatabase database = getDatabase(true);
            try {
                if (database != null && database.isOpen()) {
                    database.beginTransaction();
                    for (int i = 0; i < messageIds.length; i++) {
                        // One delete per id; a repeated id does no harm because the second delete
                        // matches nothing.
                        database.delete("singlemessage", "_id=?", new String[]{String.valueOf(messageIds[i])});
                    }
                    database.setTransactionSuccessful();
                    isDelete = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    // Ending a transaction that was never marked successful rolls back the deletes
                    // already made in the loop.
                    if (database.inTransaction()) {
                        database.endTransaction();
                    }
                    database.close();
                }
            }
        }
        return isDelete;
    }

    /**
     * Removes the whole conversation with userId: rows it sent and rows addressed to it are both
     * deleted.
     */
    public boolean deleteByTargetId(String userId) {
        boolean isDelete = false;
        if (userId != null) {
            SQLiteDatabase database = getDatabase(true);
            try {
                if (database != null && database.isOpen()) {
                    database.delete("singlemessage", "senderUserId=? or targetId=?", new String[]{userId, userId});
                    isDelete = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return isDelete;
    }

    /**
     * The generic id is the row _id, so this delegates to updateByMessageId.
     */
    @Override
    public boolean updateById(long id, Message message) {
        return updateByMessageId(id, message);
    }

    /**
     * Rewrites every column of the row whose _id equals messageId with whatever the message
     * currently holds, so a single changed field still means a full-row write. messageId is not
     * range-checked; an id that matches no row changes nothing.
     */
    public boolean updateByMessageId(long messageId, Message message) {
        boolean isSuccess = false;
        if (message != null) {
            SQLiteDatabase database = getDatabase(true);
            try {
                if (database != null && database.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("conversationType", message.getConversationType().getValue());
                    values.put("messageDirection", message.getMessageDirection().getValue());
                    values.put("senderUserId", message.getSenderUserId());
                    values.put("targetId", message.getTargetId());
                    values.put("messageId", message.getMessageUId());
                    values.put("objectName", message.getObjectName());
                    // Content is serialized with toJsonString here, whereas the inserts store
                    // getRawJSONData.
                    values.put("content", message.getContent().toJsonString());
                    values.put("receivedTime", message.getReceivedTime());
                    values.put("sentTime", message.getSentTime());
                    values.put("receivedStatus", message.getReceivedStatus().getValue());
                    values.put("sentStatus", message.getSentStatus().getValue());
                    values.put("source", message.getSource());
                    values.put("marker", message.getMarker());
                    values.put("extra", message.getExtra());
                    database.update("singlemessage", values, "_id=?", new String[]{String.valueOf(messageId)});
                    // True once the update runs, including when no row has that _id.
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Changes only the sentStatus of one row by _id; a null status returns false without opening
     * the database.
     */
    public boolean updateSentStatus(long messageId, Message.SentStatus sentStatus) {
        boolean isSuccess = false;
        if (sentStatus != null) {
            SQLiteDatabase database = getDatabase(true);
            try {
                if (database != null && database.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("sentStatus", sentStatus.getValue());
                    database.update("singlemessage", values, "_id=?", new String[]{String.valueOf(messageId)});
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Moves every row still marked SENDING, in all conversations, to FAILED, and touches no other
     * status.
     */
    public boolean updateSentStatusToFailed() {
        boolean isSuccess = false;
        SQLiteDatabase database = getDatabase(true);
        try {
            if (database != null && database.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("sentStatus", Message.SentStatus.FAILED.getValue());
                database.update("singlemessage", values, "sentStatus=?", new String[]{String.valueOf(Message.SentStatus.SENDING.getValue())});
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return isSuccess;
    }

    /**
     * Sets receivedStatus on every message of the conversation with targetId, in both directions,
     * with no time bound.
     */
    public boolean updateReceivedStatus(String targetId, Message.ReceivedStatus receivedStatus) {
        boolean isSuccess = false;
        if (targetId != null && receivedStatus != null) {
            SQLiteDatabase database = getDatabase(true);
            try {
                if (database != null && database.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("receivedStatus", receivedStatus.getValue());
                    database.update("singlemessage", values, "senderUserId=? or targetId=?", new String[]{targetId, targetId});
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return isSuccess;
    }


    /**
     * Same as the method above, but only for messages sent strictly before lastSendTime.
     */
    public boolean updateReceivedStatus(String targetId, long lastSendTime, Message.ReceivedStatus receivedStatus) {
        boolean isSuccess = false;
        if (targetId != null && receivedStatus != null) {
            SQLiteDatabase database = getDatabase(true);
            try {
                if (database != null && database.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("receivedStatus", receivedStatus.getValue());
                    // Example: with stored sentTime values 100, 200 and 300 and lastSendTime 200,
                    // only the row at 100 changes; the row at exactly 200 is left alone.
                    database.update("singlemessage", values, "(senderUserId=? or targetId=?) and sentTime<?", new String[]{targetId, targetId, String.valueOf(lastSendTime)});
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Replaces only the content column of row _id with an already serialized string; a null
     * content returns false without touching the database.
     */
    public boolean updateContentForMessageId(long messageId, String content) {
        boolean isSuccess = false;
        if (content != null) {
            SQLiteDatabase database = getDatabase(true);
            try {
                if (database != null && database.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("content", content);
                    database.update("singlemessage", values, "_id=?", new String[]{String.valueOf(messageId)});
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Read-modify-write: loads the row, swaps in extra, then rewrites the full row through
     * updateByMessageId. The two steps use separate connections and no transaction. A negative id
     * passes this check, but queryByMessageId does not query for it.
     */
    public boolean updateMessageExtra(long internalId, String extra) {
        if (internalId != 0) {
            Message message = queryByMessageId(internalId);
            if (message != null) {
                message.setExtra(extra);
                // The result is the update's own result, true once the update statement runs.
                return updateByMessageId(internalId, message);
            }
        }
        return false;
    }

    @Override
    public Message queryById(long id) {
        return queryByMessageId(id);
    }

    /**
     * Returns the row with this _id. Ids of zero or below return without a query.
     */
    public Message queryByMessageId(long messageId) {
        Message message = null;
        if (messageId > 0) {
            SQLiteDatabase database = getDatabase(false);
            Cursor cursor = null;
            try {
                if (database != null && database.isOpen()) {
                    cursor = database.query("singlemessage", null, "_id=?", new String[]{String.valueOf(messageId)}, null, null, null);
                    // Each pass builds a new Message, so if more than one row matched, the last
                    // row read is the one returned.
                    while (cursor != null && cursor.moveToNext()) {
                        message = new Message();
                        // This mapping mirrors the inserts: _id becomes messageId, and the
                        // messageId column becomes messageUId.
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
                        message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversationType"))));
                        message.setMessageDirection(MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("messageDirection"))));
                        message.setSenderUserId(cursor.getString(cursor.getColumnIndex("senderUserId")));
                        message.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
                        message.setMessageUId(cursor.getString(cursor.getColumnIndex("messageId")));
                        message.setObjectName(cursor.getString(cursor.getColumnIndex("objectName")));
                        // objectName is set first because it is passed to MessageFactory together
                        // with the stored JSON to rebuild the content object.
                        message.setContent(MessageFactory.convertMessageContent(message.getObjectName(), cursor.getString(cursor.getColumnIndex("content"))));
                        message.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));
                        message.setSentTime(cursor.getLong(cursor.getColumnIndex("sentTime")));
                        message.setReceivedStatus(Message.ReceivedStatus.setValue(cursor.getInt(cursor.getColumnIndex("receivedStatus"))));
                        message.setSentStatus(Message.SentStatus.setValue(cursor.getInt(cursor.getColumnIndex("sentStatus"))));
                        message.setSource(cursor.getString(cursor.getColumnIndex("source")));
                        message.setMarker(cursor.getString(cursor.getColumnIndex("marker")));
                        message.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        // With no match, message stays null and null is passed to convertMessageTargetId.
        return convertMessageTargetId(message);
    }

    /**
     * Looks up by UId in the messageId column; a null or empty UId returns without a query.
     * insertNativeMessage does not check for duplicates, so several rows can share a UId, and the
     * last one read is returned.
     */
    public Message queryByMessageUId(String messageUId) {
        Message message = null;
        if (messageUId != null && !messageUId.equals("")) {
            SQLiteDatabase database = getDatabase(false);
            Cursor cursor = null;
            try {
                if (database != null && database.isOpen()) {
                    cursor = database.query("singlemessage", null, "messageId=?", new String[]{String.valueOf(messageUId)}, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        message = new Message();
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
                        message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversationType"))));
                        message.setMessageDirection(MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("messageDirection"))));
                        message.setSenderUserId(cursor.getString(cursor.getColumnIndex("senderUserId")));
                        message.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
                        message.setMessageUId(cursor.getString(cursor.getColumnIndex("messageId")));
                        message.setObjectName(cursor.getString(cursor.getColumnIndex("objectName")));
                        message.setContent(MessageFactory.convertMessageContent(message.getObjectName(), cursor.getString(cursor.getColumnIndex("content"))));
                        message.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));
                        message.setSentTime(cursor.getLong(cursor.getColumnIndex("sentTime")));
                        message.setReceivedStatus(Message.ReceivedStatus.setValue(cursor.getInt(cursor.getColumnIndex("receivedStatus"))));
                        message.setSentStatus(Message.SentStatus.setValue(cursor.getInt(cursor.getColumnIndex("sentStatus"))));
                        message.setSource(cursor.getString(cursor.getColumnIndex("source")));
                        message.setMarker(cursor.getString(cursor.getColumnIndex("marker")));
                        message.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Finds the earliest unread message sent by targetId. Only senderUserId is matched, so rows
     * where targetId is only the target are never returned.
     */
    public Message queryFirstUnreadMessage(String targetId) {
        Message message = null;
        if (targetId != null) {
            SQLiteDatabase database = getDatabase(false);
            Cursor cursor = null;
            try {
                if (database != null && database.isOpen()) {
                    // Ordering by sentTime ascending with limit "1" picks the earliest: with
                    // unread rows at 300, 100 and 200, the row at 100 is returned.
                    cursor = database.query("singlemessage", null, "senderUserId=? and receivedStatus=?", new String[]{targetId, String.valueOf(Message.ReceivedStatus.UNREAD.getValue())}, null, null, "sentTime", "1");
                    if (cursor != null && cursor.moveToFirst()) {
                        message = new Message();
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
                        message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversationType"))));
                        message.setMessageDirection(MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("messageDirection"))));
                        message.setSenderUserId(cursor.getString(cursor.getColumnIndex("senderUserId")));
                        message.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
                        message.setMessageUId(cursor.getString(cursor.getColumnIndex("messageId")));
                        message.setObjectName(cursor.getString(cursor.getColumnIndex("objectName")));
                        message.setContent(MessageFactory.convertMessageContent(message.getObjectName(), cursor.getString(cursor.getColumnIndex("content"))));
                        message.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));
                        message.setSentTime(cursor.getLong(cursor.getColumnIndex("sentTime")));
                        message.setReceivedStatus(Message.ReceivedStatus.setValue(cursor.getInt(cursor.getColumnIndex("receivedStatus"))));
                        message.setSentStatus(Message.SentStatus.setValue(cursor.getInt(cursor.getColumnIndex("sentStatus"))));
                        message.setSource(cursor.getString(cursor.getColumnIndex("source")));
                        message.setMarker(cursor.getString(cursor.getColumnIndex("marker")));
                        message.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return convertMessageTargetId(message);
    }


    /**
     * 以 messageId 对应消息的发送时间为界，向前查询 count 条消息
     */
    public List<Message> queryMessages(String targetId, long messageId, int count) {
        // list stays null for a null targetId; otherwise it starts empty, so an anchor that is not
        // found yields an empty list.
        List<Message> list = null;
        if (targetId != null) {
            list = new ArrayList<>();
            // sentTime ends up as one of three values: 0 when no anchor id is given, the anchor's
            // own sentTime when it is found, or -1 when the anchor is not in this conversation or
            // the lookup fails.
            long sentTime = 0;
            if (messageId > 0) {
                SQLiteDatabase database = getDatabase(false);
                Cursor cursor = null;
                try {
                    if (database != null && database.isOpen()) {
                        // The anchor must belong to the conversation: its _id must match, and its
                        // sender or target must equal targetId.
                        cursor = database.query("singlemessage", null, "(senderUserId=? or targetId=?) and _id=?", new String[]{targetId, targetId, String.valueOf(messageId)}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            sentTime = cursor.getLong(cursor.getColumnIndex("sentTime"));
                        } else {
                            sentTime = -1;
                        }
                    }else{
                        sentTime = -1;
                    }
                } catch (Exception e) {
                    sentTime = -1;
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null && database.isOpen()) {
                        database.close();
                    }
                }
            }
            // Example: an anchor with sentTime 500 and count 20 gives up to 20 messages sent
            // before 500, newest first. A messageId of 0 leaves sentTime at 0, which the next
            // method treats as a request for the latest count messages.
            if (sentTime != -1) {
                list = queryMessages(targetId, sentTime, count, GetMessageDirection.FRONT);
            }
        }
        // When an anchor was found, the list has already passed through convertMessageTargetId in
        // the inner call and passes through it again here.
        return convertMessageTargetId(list);
    }

    /**
     * Pages through a conversation around sendTime. A sendTime of zero or below ignores direction
     * and returns the newest limit messages. Any direction other than BEHIND or FRONT leaves the
     * cursor null, giving an empty list. limit goes to SQL LIMIT as text, where 0 returns nothing
     * and SQLite reads a negative value as no limit.
     */
    public List<Message> queryMessages(String targetId, long sendTime, int limit, GetMessageDirection getMessageDirection) {
        List<Message> list = new ArrayList<>();
        if (targetId != null && getMessageDirection != null) {
            SQLiteDatabase database = getDatabase(false);
            Cursor cursor = null;
            try {
                if (database != null && database.isOpen()) {
                    if (sendTime <= 0) {
                        cursor = database.query("singlemessage", null, "(senderUserId=? or targetId=?)", new String[]{targetId, targetId}, null, null, "sentTime desc", String.valueOf(limit));
                    } else {
                        // Both directions return newest first. BEHIND takes the limit messages
                        // right after sendTime: with stored times 10 to 20, sendTime 12 and limit
                        // 3, the result is 15, 14, 13.
                        if (getMessageDirection == GetMessageDirection.BEHIND) {
                            // The inner ascending query picks the messages closest after sendTime;
                            // the outer sort only reverses them, so LIMIT must stay inside the
                            // subquery.
                            cursor = database.rawQuery("select * from (select * from singlemessage where (senderUserId=? or targetId=?) and sentTime>? order by sentTime asc limit ?) order by sentTime desc", new String[]{targetId, targetId, String.valueOf(sendTime), String.valueOf(limit)});
                        } else if (getMessageDirection == GetMessageDirection.FRONT) {
                            // A descending order with LIMIT picks the messages closest before
                            // sendTime: with times 10 to 20, sendTime 15 and limit 3, the result
                            // is 14, 13, 12. Both directions compare strictly, so a message at
                            // exactly sendTime is left out either way.
                            cursor = database.query("singlemessage", null, "(senderUserId=? or targetId=?) and sentTime<?", new String[]{targetId, targetId, String.valueOf(sendTime)}, null, null, "sentTime desc", String.valueOf(limit));
                        }
                    }
                    // Rows are mapped the same way as in queryByMessageId, and the list keeps the
                    // cursor's order.
                    while (cursor != null && cursor.moveToNext()) {
                        Message message = new Message();
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
                        message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversationType"))));
                        message.setMessageDirection(MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("messageDirection"))));
                        message.setSenderUserId(cursor.getString(cursor.getColumnIndex("senderUserId")));
                        message.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
                        message.setMessageUId(cursor.getString(cursor.getColumnIndex("messageId")));
                        message.setObjectName(cursor.getString(cursor.getColumnIndex("objectName")));
                        message.setContent(MessageFactory.convertMessageContent(message.getObjectName(), cursor.getString(cursor.getColumnIndex("content"))));
                        message.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));
                        message.setSentTime(cursor.getLong(cursor.getColumnIndex("sentTime")));
                        message.setReceivedStatus(Message.ReceivedStatus.setValue(cursor.getInt(cursor.getColumnIndex("receivedStatus"))));
                        message.setSentStatus(Message.SentStatus.setValue(cursor.getInt(cursor.getColumnIndex("sentStatus"))));
                        message.setSource(cursor.getString(cursor.getColumnIndex("source")));
                        message.setMarker(cursor.getString(cursor.getColumnIndex("marker")));
                        message.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                        list.add(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return convertMessageTargetId(list);
    }

    /**
     * Returns the newest message of the conversation. The null and size check covers a null result
     * as well as an empty one.
     */
    public Message queryLatestMessage(String targetId) {
        List<Message> list = queryLatestMessage(targetId, 1);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Returns the newest limit messages, newest first, the same rows as queryMessages with
     * sendTime 0. Unlike that method, a null targetId passes null rather than an empty list to
     * convertMessageTargetId.
     */
    public List<Message> queryLatestMessage(String targetId, int limit) {
        List<Message> list = null;
        if (targetId != null) {
            list = new ArrayList<>();
            SQLiteDatabase database = getDatabase(false);
            Cursor cursor = null;
            try {
                if (database != null && database.isOpen()) {
                    cursor = database.query("singlemessage", null, "(senderUserId=? or targetId=?)", new String[]{targetId, targetId}, null, null, "sentTime desc", String.valueOf(limit));
                    while (cursor != null && cursor.moveToNext()) {
                        Message message = new Message();
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
                        message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversationType"))));
                        message.setMessageDirection(MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("messageDirection"))));
                        message.setSenderUserId(cursor.getString(cursor.getColumnIndex("senderUserId")));
                        message.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
                        message.setMessageUId(cursor.getString(cursor.getColumnIndex("messageId")));
                        message.setObjectName(cursor.getString(cursor.getColumnIndex("objectName")));
                        message.setContent(MessageFactory.convertMessageContent(message.getObjectName(), cursor.getString(cursor.getColumnIndex("content"))));
                        message.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));
                        message.setSentTime(cursor.getLong(cursor.getColumnIndex("sentTime")));
                        message.setReceivedStatus(Message.ReceivedStatus.setValue(cursor.getInt(cursor.getColumnIndex("receivedStatus"))));
                        message.setSentStatus(Message.SentStatus.setValue(cursor.getInt(cursor.getColumnIndex("sentStatus"))));
                        message.setSource(cursor.getString(cursor.getColumnIndex("source")));
                        message.setMarker(cursor.getString(cursor.getColumnIndex("marker")));
                        message.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                        list.add(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return convertMessageTargetId(list);
    }

}
