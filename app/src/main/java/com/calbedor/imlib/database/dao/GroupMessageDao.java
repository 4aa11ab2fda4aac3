/*
 * Stores group-conversation Message objects in the SQLite table groupmessage and reads them back,
 * one row per message. Two identifiers run through it. The local row key _id is written into the
 * Message by setMessageId after an insert and is taken by the ById and ByMessageId(long) methods.
 * The UId is stored in the column named messageId, which insert uses to skip duplicates and which
 * queryByMessageUId and queryMentionedMessages search. Each method that touches the database gets
 * its own SQLiteDatabase from getDatabase (true on write paths, false on read paths) and closes it
 * in finally, so no connection or cursor is held between calls. Exceptions are caught and printed,
 * not thrown, so callers see them as false, an empty or partly filled list, or a Message without a
 * new row id.
 */
package com.calbedor.imlib.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
 * Overrides the BaseDao insert, deleteById, updateById and queryById entry points; each delegates
 * to or shares code with the group-specific methods below, which treat a long id as the local _id.
 */
public class GroupMessageDao extends BaseDao<Message> {

    /**
     * Instance field used only as the log tag for IMLog calls in this class.
     */
    private final String TAG = GroupMessageDao.class.getSimpleName();

    /**
     * Writes a row without the isSaveDB check or the duplicate-UId check that insert performs, so
     * calling it twice with the same message stores two rows.
     */
    public Message insertNativeMessage(Message message) {
        // A null message returns at once without opening the database; the null itself is handed
        // to convertMessageTargetId.
        if (message == null) {
            return convertMessageTargetId(message);
        }
        // The true flag is passed on every write path in this class, and false on every read path.
        SQLiteDatabase db = getDatabase(true);
        // If no open database is available, the message comes back unsaved with whatever messageId
        // it already held.
        if (db == null || !db.isOpen()) {
            return convertMessageTargetId(message);
        }
        try {
            ContentValues values = new ContentValues();
            values.put("conversationType", message.getConversationType().getValue());
            values.put("messageDirection", message.getMessageDirection().getValue());
            values.put("senderUserId", message.getSenderUserId());
            values.put("targetId", message.getTargetId());
            values.put("messageId", message.getMessageUId());
            values.put("objectName", message.getObjectName());
            // Insert paths store getRawJSONData(), while updateByMessageId stores toJsonString().
            // If getContent() returned null, the NullPointerException would land in the catch
            // below and no row would be written.
            values.put("content", message.getContent().getRawJSONData());
            values.put("receivedTime", message.getReceivedTime());
            values.put("sentTime", message.getSentTime());
            values.put("receivedStatus", message.getReceivedStatus().getValue());
            values.put("sentStatus", message.getSentStatus().getValue());
            values.put("source", message.getSource());
            values.put("marker", message.getMarker());
            values.put("extra", message.getExtra());
            // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails without
            // throwing. Either value becomes the message's local id, the key the _id-based update,
            // delete and query methods expect.
            message.setMessageId(db.insert("groupmessage", null, values));
        } catch (Exception e) {
            e.printStackTrace();
            return convertMessageTargetId(message);
        } finally {
            // The connection is closed after every call, so the next call opens a fresh one
            // through getDatabase.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return convertMessageTargetId(message);
    }

    @Override
    public Message insert(Message message) {
        if (isSaveDB(message)) {
            SQLiteDatabase db = getDatabase(true);
            if (db == null || !db.isOpen()) {
                return convertMessageTargetId(message);
            }
            Cursor cursor = null;
            try {
                // Counts rows that already carry this UId. String.valueOf turns a null UId into
                // the text "null", so a null UId is matched against that literal text.
                cursor = db.rawQuery("select count(1) from groupmessage where messageId=?", new String[]{String.valueOf(message.getMessageUId())});
                // A row is inserted when the cursor is null, has no first row, or the count is
                // zero. For example, a count of 1 goes to the else branch, and nothing is written.
                if (cursor == null || !cursor.moveToFirst() || cursor.getInt(0) <= 0) {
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
                    message.setMessageId(db.insert("groupmessage", null, values));
                } else {

                    // On a duplicate, the message is returned without taking the existing row's
                    // _id, so its messageId stays whatever the caller set.
                    IMLog.i(TAG, "insert continue = " + cursor.getInt(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return convertMessageTargetId(message);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return convertMessageTargetId(message);
    }

    @Override
    public List<Message> insert(List<Message> list) {
        List<Message> messageList = new ArrayList<Message>();
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase db = getDatabase(true);
            if (db == null || !db.isOpen()) {
                return convertMessageTargetId(messageList);
            }
            Cursor cursor = null;
            try {
                // All inserts commit together. An exception skips setTransactionSuccessful, so
                // endTransaction rolls every insert back, and an empty list is returned.
                db.beginTransaction();
                // Declared outside the loop only so each iteration can reassign it.
                Message message = null;
                for (int i = 0; i < list.size(); i++) {
                    message = list.get(i);
                    if (isSaveDB(message)) {
                        // One cursor per message; it is closed and nulled below before the next
                        // query, so at most one is open, and the finally closes one left open by
                        // an exception.
                        cursor = db.rawQuery("select count(1) from groupmessage where messageId=?", new String[]{String.valueOf(message.getMessageUId())});
                        if (cursor == null || !cursor.moveToFirst() || cursor.getInt(0) <= 0) {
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
                            message.setMessageId(db.insert("groupmessage", null, values));
                            // Only messages that really got a row are added here, in input order.
                            messageList.add(message);
                        } else {

                            // The duplicate is logged and skipped; it does not appear in the
                            // returned list.
                            IMLog.i(TAG, "insert continue = " + cursor.getInt(0));
                        }
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    } else {
                        // Messages that isSaveDB rejects are still returned to the caller, but no
                        // row is written for them.
                        messageList.add(message);
                    }
                }
                // Reached only when the loop finishes without throwing, which is what lets
                // endTransaction commit instead of roll back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing keeps the result consistent with the rollback: no message is reported
                // as inserted when none of the rows were kept.
                messageList.clear();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    // inTransaction is true after beginTransaction succeeded; endTransaction then
                    // commits or rolls back, and both branches close the connection afterwards.
                    if (db.inTransaction()) {
                        db.endTransaction();
                        db.close();
                    } else {
                        db.close();
                    }
                }
            }
        }
        return convertMessageTargetId(messageList);
    }

    @Override
    public boolean deleteById(long messageId) {
        return deleteByMessageId(messageId);
    }

    /**
     * Ids of zero or below are rejected before any database work. The result is true whenever
     * delete runs without throwing, even if no row had that _id, because the deleted-row count is
     * not checked.
     */
    public boolean deleteByMessageId(long messageId) {
        boolean result = false;
        if (messageId <= 0) {
            return result;
        }
        SQLiteDatabase db = getDatabase(true);
        if (db == null || !db.isOpen()) {
            return result;
        }
        try {
            db.delete("groupmessage", "_id=?", new String[]{String.valueOf(messageId)});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * All deletes run in one transaction: if any throws, setTransactionSuccessful is skipped,
     * endTransaction rolls back every delete, and false is returned. Ids are not range-checked
     * here, so [5, 0, 7] deletes rows 5 and 7, and 0 simply matches nothing.
     */
    public boolean deleteByMessageId(long[] messageIdS) {
        boolean result = false;
        if (messageIdS == null || messageIdS.length <= 0) {
            return result;
        }
        SQLiteDatabase db = getDatabase(true);
        if (db == null || !db.isOpen()) {
            return result;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < messageIdS.length; i++) {
                db.delete("groupmessage", "_id=?", new String[]{String.valueOf(messageIdS[i])});
            }
            db.setTransactionSuccessful();
            // Set only after the transaction is marked successful; the commit itself happens in
            // endTransaction in the finally.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    // Without endTransaction the transaction begun above would stay open on this
                    // connection; it must precede close.
                    db.endTransaction();
                }
                db.close();
            }
        }
        return result;
    }

    /**
     * Removes every row of one conversation target. Null or empty targetIds return false without
     * opening the database, and true is returned even when nothing matched.
     */
    public boolean deleteByTargetId(String targetId) {
        boolean result = false;
        if (targetId == null || targetId.equals("")) {
            return result;
        }
        SQLiteDatabase db = getDatabase(true);
        if (db == null || !db.isOpen()) {
            return result;
        }
        try {
            db.delete("groupmessage", "targetId=?", new String[]{targetId});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    @Override
    public boolean updateById(long messageId, Message message) {
        return updateByMessageId(messageId, message);
    }

    /**
     * Rewrites every column except _id with the message's current values. The row is picked by the
     * messageId argument, not by message.getMessageId(), and the id is not range-checked. The
     * result is true even if no row matched.
     */
    public boolean updateByMessageId(long messageId, Message message) {
        boolean result = false;
        if (message == null) {
            return result;
        }
        SQLiteDatabase db = getDatabase(true);
        if (db == null || !db.isOpen()) {
            return result;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("conversationType", message.getConversationType().getValue());
            values.put("messageDirection", message.getMessageDirection().getValue());
            values.put("senderUserId", message.getSenderUserId());
            values.put("targetId", message.getTargetId());
            values.put("messageId", message.getMessageUId());
            values.put("objectName", message.getObjectName());
            // Unlike the insert paths, content is serialized with toJsonString here.
            values.put("content", message.getContent().toJsonString());
            values.put("receivedTime", message.getReceivedTime());
            values.put("sentTime", message.getSentTime());
            values.put("receivedStatus", message.getReceivedStatus().getValue());
            values.put("sentStatus", message.getSentStatus().getValue());
            values.put("source", message.getSource());
            values.put("marker", message.getMarker());
            values.put("extra", message.getExtra());
            db.update("groupmessage", values, "_id=?", new String[]{String.valueOf(messageId)});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Changes only the sentStatus column of the row with this _id. A null status returns false,
     * and a missing row still yields true.
     */
    public boolean updateSentStatus(long messageId, Message.SentStatus sentStatus) {
        boolean result = false;
        if (sentStatus == null) {
            return result;
        }
        SQLiteDatabase db = getDatabase(true);
        if (db == null || !db.isOpen()) {
            return result;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("sentStatus", sentStatus.getValue());
            db.update("groupmessage", values, "_id=?", new String[]{String.valueOf(messageId)});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Turns every row still marked SENDING into FAILED, across all targets. Rows with any other
     * status are untouched, and the call returns true even when none were SENDING.
     */
    public boolean updateSentStatusToFailed() {
        boolean result = false;
        SQLiteDatabase db = getDatabase(true);
        if (db == null || !db.isOpen()) {
            return result;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("sentStatus", Message.SentStatus.FAILED.getValue());
            // The status is bound as its numeric value rendered as text, matching how getValue()
            // is stored on insert.
            db.update("groupmessage", values, "sentStatus=?", new String[]{String.valueOf(Message.SentStatus.SENDING.getValue())});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Sets the same receivedStatus on all rows of one target. Only null is rejected here, so an
     * empty targetId runs the update, unlike deleteByTargetId.
     */
    public boolean updateReceivedStatus(String targetId, Message.ReceivedStatus receivedStatus) {
        boolean result = false;
        if (targetId == null || receivedStatus == null) {
            return result;
        }
        SQLiteDatabase db = getDatabase(true);
        if (db == null || !db.isOpen()) {
            return result;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("receivedStatus", receivedStatus.getValue());
            db.update("groupmessage", values, "targetId=?", new String[]{targetId});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Stores the given string as is, without going through MessageFactory or any content object. A
     * null content returns false.
     */
    public boolean updateContentForMessageId(long messageId, String content) {
        boolean result = false;
        if (content == null) {
            return result;
        }
        SQLiteDatabase db = getDatabase(true);
        if (db == null || !db.isOpen()) {
            return result;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("content", content);
            db.update("groupmessage", values, "_id=?", new String[]{String.valueOf(messageId)});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Read-modify-write over two separate connections. It loads the row with queryByMessageId,
     * replaces extra, then rewrites the whole row through updateByMessageId, so content is also
     * re-serialized with toJsonString. An id of 0 is rejected here; a negative id reaches
     * queryByMessageId, which returns no row, so the result is false.
     */
    public boolean updateMessageExtra(long messageId, String extra) {
        if (messageId != 0) {
            Message message = queryByMessageId(messageId);
            if (message != null) {
                message.setExtra(extra);
                return updateByMessageId(messageId, message);
            }
        }
        return false;
    }

    @Override
    public Message queryById(long messageId) {
        return queryByMessageId(messageId);
    }

    /**
     * Looks up by the local _id. Ids of zero or below skip the database. If the cursor yielded
     * more than one row, the loop would keep the last one.
     */
    public Message queryByMessageId(long messageId) {
        Message message = null;
        if (messageId <= 0) {
            return convertMessageTargetId(message);
        }
        SQLiteDatabase db = getDatabase(false);
        if (db == null || !db.isOpen()) {
            return convertMessageTargetId(message);
        }
        Cursor cursor = null;
        try {
            cursor = db.query("groupmessage", null, "_id=?", new String[]{String.valueOf(messageId)}, null, null, null);
            // Each matching row builds a fresh Message, and message ends as the last one built, or
            // null when nothing matched or an exception hit before the first row.
            while (cursor != null && cursor.moveToNext()) {
                message = new Message();
                // The _id column goes into messageId and the messageId column goes into
                // messageUId; the status and type enums are rebuilt from their stored ints through
                // setValue.
                message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
                message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversationType"))));
                message.setMessageDirection(MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("messageDirection"))));
                message.setSenderUserId(cursor.getString(cursor.getColumnIndex("senderUserId")));
                message.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
                message.setMessageUId(cursor.getString(cursor.getColumnIndex("messageId")));
                message.setObjectName(cursor.getString(cursor.getColumnIndex("objectName")));
                // convertMessageContent reads message.getObjectName(), so setObjectName must run
                // before this line or the content would be built with no type name.
                message.setContent(MessageFactory.convertMessageContent(message.getObjectName(), cursor.getString(cursor.getColumnIndex("content"))));
                message.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));
                message.setSentTime(cursor.getLong(cursor.getColumnIndex("sentTime")));
                message.setReceivedStatus(Message.ReceivedStatus.setValue(cursor.getInt(cursor.getColumnIndex("receivedStatus"))));
                message.setSentStatus(Message.SentStatus.setValue(cursor.getInt(cursor.getColumnIndex("sentStatus"))));
                message.setSource(cursor.getString(cursor.getColumnIndex("source")));
                message.setMarker(cursor.getString(cursor.getColumnIndex("marker")));
                message.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Searches the UId stored in the messageId column. A null or empty UId returns without a
     * query; if several rows shared the UId, the last row the cursor returns wins.
     */
    public Message queryByMessageUId(String messageUId) {
        Message message = null;
        if (messageUId == null || messageUId.equals("")) {
            return convertMessageTargetId(message);
        }
        SQLiteDatabase db = getDatabase(false);
        if (db == null || !db.isOpen()) {
            return convertMessageTargetId(message);
        }
        Cursor cursor = null;
        try {
            cursor = db.query("groupmessage", null, "messageId=?", new String[]{String.valueOf(messageUId)}, null, null, null);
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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Returns the unread message with the smallest sentTime in one target. For example, with
     * unread rows at 300 and 200, ordering by sentTime ascending with limit 1 gives the one at
     * 200.
     */
    public Message queryFirstUnreadMessage(String targetId) {
        Message message = null;
        if (targetId == null || targetId.equals("")) {
            return convertMessageTargetId(message);
        }
        SQLiteDatabase db = getDatabase(false);
        if (db == null || !db.isOpen()) {
            return convertMessageTargetId(message);
        }
        Cursor cursor = null;
        try {
            // The seventh argument is the order clause and the eighth is the LIMIT, so at most one
            // row comes back.
            cursor = db.query("groupmessage", null, "targetId=? and receivedStatus=?", new String[]{targetId, String.valueOf(Message.ReceivedStatus.UNREAD.getValue())}, null, null, "sentTime", "1");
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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Turns a local _id into its sentTime, then fetches up to count older messages of the same
     * target with FRONT. For example, _id 42 sent at 500 yields rows with sentTime below 500,
     * newest first. A messageId of zero or below leaves messageSentTime at 0, which the overload
     * treats as "latest count messages".
     */
    public List<Message> queryMessages(String targetId, long messageId, int count) {
        List<Message> list = null;
        if (targetId == null) {
            return convertMessageTargetId(list);
        }
        list = new ArrayList<Message>();
        long messageSentTime = 0;
        if (messageId > 0) {
            SQLiteDatabase db1 = getDatabase(false);
            if (db1 != null && db1.isOpen()) {
                Cursor cursor1 = null;
                try {
                    // The anchor must belong to targetId too; an _id from another target finds no
                    // row.
                    cursor1 = db1.query("groupmessage", null, "targetId=? and _id=?", new String[]{targetId, String.valueOf(messageId)}, null, null, null);
                    // -1 marks an anchor that could not be read; it makes the method return the
                    // empty list created above instead of querying again.
                    messageSentTime = cursor1 != null && cursor1.moveToFirst() ? cursor1.getLong(cursor1.getColumnIndex("sentTime")) : -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    messageSentTime = -1;
                } finally {
                    if (cursor1 != null) {
                        cursor1.close();
                    }
                    if (db1 != null && db1.isOpen()) {
                        db1.close();
                    }
                }
            } else {
                messageSentTime = -1;
            }
        }
        if (messageSentTime != -1) {
            // Runs after db1 has been closed in the finally above; the overload opens its own
            // connection.
            list = queryMessages(targetId, messageSentTime, count, GetMessageDirection.FRONT);
        }
        return convertMessageTargetId(list);
    }

    /**
     * A messageSentTime of zero or below ignores direction and returns the newest count rows.
     * FRONT gives rows strictly older than the anchor, newest first. A direction other than BEHIND
     * or FRONT leaves cursor null and yields an empty list.
     */
    public List<Message> queryMessages(String targetId, long messageSentTime, int count, GetMessageDirection direction) {
        List<Message> list = new ArrayList<Message>();
        if (targetId == null || direction == null) {
            return convertMessageTargetId(list);
        }
        SQLiteDatabase db = getDatabase(false);
        if (db == null || !db.isOpen()) {
            return convertMessageTargetId(list);
        }
        Cursor cursor = null;
        try {
            if (messageSentTime <= 0) {
                // count is passed as the LIMIT text; in SQLite a negative LIMIT means no upper
                // bound.
                cursor = db.query("groupmessage", null, "targetId=?", new String[]{targetId}, null, null, "sentTime desc", String.valueOf(count));
            } else if (direction == GetMessageDirection.BEHIND) {
                // BEHIND takes the count messages right after the anchor, then sorts them newest
                // first. With the anchor at sentTime 100, rows at 101 to 110 and count 3, the
                // result is 103, 102, 101.
                cursor = db.rawQuery("select * from (select * from groupmessage where targetId=? and sentTime>? order by sentTime asc limit ?) order by sentTime desc", new String[]{targetId, String.valueOf(messageSentTime), String.valueOf(count)});
            } else if (direction == GetMessageDirection.FRONT) {
                // Both FRONT and BEHIND compare strictly. With the anchor at sentTime 500, a row
                // also sent at 500 is returned by neither direction.
                cursor = db.query("groupmessage", null, "targetId=? and sentTime<?", new String[]{targetId, String.valueOf(messageSentTime)}, null, null, "sentTime desc", String.valueOf(count));
            }
            // Rows are added in cursor order, so every branch yields newest first; an exception
            // part way leaves the rows read so far in the list.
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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return convertMessageTargetId(list);
    }

    /**
     * Fetches messages by UId across all targets, oldest first by sentTime; UIds with no row are
     * simply absent. This list is returned without convertMessageTargetId, and a null or empty
     * input returns before any database work.
     */
    public List<Message> queryMentionedMessages(List<String> messageUIdS) {
        List<Message> list = new ArrayList<Message>();
        if (messageUIdS == null || messageUIdS.size() <= 0) {
            return list;
        }
        StringBuffer messageUIds = new StringBuffer();
        int size = messageUIdS.size();
        // For ["a", "b'c"], the loop builds 'a','b''c': sqlEscapeString wraps each value in single
        // quotes and doubles inner quotes. A null element becomes the text 'null'.
        for (int i = 0; i < size; i++) {
            // quoted and escaped SQL literal
            messageUIds.append(DatabaseUtils.sqlEscapeString(String.valueOf(messageUIdS.get(i))));
            // A comma goes only between items, so the last one has no trailing separator.
            if ((i + 1) < size) {
                messageUIds.append(",");
            }
        }
        String uIds = messageUIds.toString();
        SQLiteDatabase db = getDatabase(false);
        if (db == null || !db.isOpen()) {
            return list;
        }
        String sql = "select * from groupmessage where messageId in(" + uIds + ") order by sentTime asc";
        // The full statement, with every UId, goes to the info log.
        IMLog.i(TAG, "queryMentionedMessages sql=" + sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return list;
    }

    /**
     * The single-result form of the method below, with count 1. It returns null when that list is
     * null or empty.
     */
    public Message queryLatestMessage(String targetId) {
        Message message = null;
        List<Message> list = queryLatestMessage(targetId, 1);
        if (list != null && list.size() > 0) {
            message = list.get(0);
        }
        return message;
    }

    /**
     * Returns up to count rows of one target, newest first by sentTime. A null targetId returns
     * convertMessageTargetId(null) without touching the database, while an unavailable database
     * gives an empty list.
     */
    public List<Message> queryLatestMessage(String targetId, int count) {
        List<Message> list = null;
        if (targetId == null) {
            return convertMessageTargetId(list);
        }
        list = new ArrayList<Message>();
        SQLiteDatabase db = getDatabase(false);
        if (db == null || !db.isOpen()) {
            return convertMessageTargetId(list);
        }
        Cursor cursor = null;
        try {
            // Same query as the messageSentTime-zero branch of queryMessages, so both return the
            // same page for the same count.
            cursor = db.query("groupmessage", null, "targetId=?", new String[]{targetId}, null, null, "sentTime desc", String.valueOf(count));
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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return convertMessageTargetId(list);
    }
}
