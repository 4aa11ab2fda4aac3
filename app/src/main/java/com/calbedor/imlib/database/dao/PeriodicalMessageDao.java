/*
 * Stores chat Message objects as rows of the SQLite table periodicalmessage and reads them back.
 * The local row id is in _id and the message uid is in the messageId column. Each public method
 * gets its own handle from getDatabase (true for writes, false for reads), does one job and closes
 * the handle in a finally block, so no handle is kept between calls. Exceptions are caught and
 * printed, and callers see them only as false, null or an empty list. Rows become Message objects
 * column by column, with content rebuilt by MessageFactory from objectName, and every Message or
 * list returned goes through convertMessageTargetId first.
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
 * The unqualified calls to getDatabase, isSaveDB and convertMessageTargetId are inherited from
 * BaseDao or above. The overridden id-based operations all route to the methods keyed on the local
 * _id column, never on the uid.
 */
public class PeriodicalMessageDao extends BaseDao<Message> {

    /**
     * Used only as the log tag when an insert skips a message whose uid is already stored.
     */
    private final String TAG = PeriodicalMessageDao.class.getSimpleName();

    /**
     * Writes the message without the isSaveDB check and without the uid lookup that insert does,
     * so calling it twice with the same message stores two rows with the same uid. A null message
     * skips the database and returns convertMessageTargetId(null).
     */
    public Message insertNativeMessage(Message message) {
        if (null != message) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("conversationType", message.getConversationType().getValue());
                    values.put("messageDirection", message.getMessageDirection().getValue());
                    values.put("senderUserId", message.getSenderUserId());
                    values.put("targetId", message.getTargetId());
                    values.put("messageId", message.getMessageUId());
                    values.put("objectName", message.getObjectName());
                    // Content is stored as getRawJSONData here and in both insert methods, while
                    // updateByMessageId stores toJsonString instead.
                    values.put("content", message.getContent().getRawJSONData());
                    values.put("receivedTime", message.getReceivedTime());
                    values.put("sentTime", message.getSentTime());
                    values.put("receivedStatus", message.getReceivedStatus().getValue());
                    values.put("sentStatus", message.getSentStatus().getValue());
                    values.put("source", message.getSource());
                    values.put("marker", message.getMarker());
                    values.put("extra", message.getExtra());
                    long _id = db.insert("periodicalmessage", null, values);
                    // SQLiteDatabase.insert returns -1 when the row could not be written, and that
                    // value is then stored as the message id. If an exception is thrown before
                    // this line, the message keeps whatever id it had.
                    message.setMessageId(_id);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The handle is closed after every call, so the next method call opens a new
                    // one.
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Stores only messages that isSaveDB accepts, and skips one whose uid already has a row. When
     * it skips, the message's id is left as the caller set it, so the caller does not learn the
     * _id of the existing row. A rejected or null-uid-free message is still returned, after
     * convertMessageTargetId.
     */
    @Override
    public Message insert(Message message) {
        if (isSaveDB(message)) {
            SQLiteDatabase db = getDatabase(true);
            Cursor cursor = null;
            if (db != null && db.isOpen()) {
                try {
                    String messageUId = message.getMessageUId();
                    // a missing uid never matches, so the message is inserted
                    cursor = messageUId != null
                            ? db.rawQuery("select count(1) from periodicalmessage where messageId=?", new String[]{messageUId})
                            : null;
                    // count(1) always yields one row, so moveToFirst succeeds whenever the query
                    // ran. For example, two stored rows with uid "X" give getInt(0) == 2: the log
                    // reads "insert continue = 2" and nothing is written. With a null uid the
                    // cursor is null and the else branch inserts.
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
                        long _id = db.insert("periodicalmessage", null, values);
                        message.setMessageId(_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed before the database handle it was read from.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Returns the messages that were newly inserted plus the ones isSaveDB rejected, in input
     * order; duplicates by uid are left out. For example, [a new, b already stored, c rejected]
     * returns [a, c] with only a written. A null or empty list returns an empty list without
     * opening the database.
     */
    @Override
    public List<Message> insert(List<Message> list) {
        List<Message> list_temp = new ArrayList<Message>();
        if (null != list && !list.isEmpty()) {
            SQLiteDatabase db = getDatabase(true);
            Cursor cursor = null;
            if (db != null && db.isOpen()) {
                try {
                    // All inserts of this call share one transaction, so they become visible
                    // together, and only if setTransactionSuccessful is reached before
                    // endTransaction.
                    db.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        Message message = list.get(i);
                        if (isSaveDB(message)) {
                            String messageUId = message.getMessageUId();
                            // a missing uid never matches, so the message is inserted
                            cursor = messageUId != null
                                    ? db.rawQuery("select count(1) from periodicalmessage where messageId=?", new String[]{messageUId})
                                    : null;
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
                                long _id = db.insert("periodicalmessage", null, values);
                                message.setMessageId(_id);
                                list_temp.add(message);
                            }
                            // Each count cursor is closed inside the loop, so only one is open at
                            // a time. Setting it to null keeps the finally block from closing a
                            // cursor that is already closed.
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        } else {
                            list_temp.add(message);
                        }
                    }
                    // Marked successful only after every message has been handled; any exception
                    // before this line makes endTransaction roll back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a rollback nothing from this call is stored, and the result is
                    // emptied. Messages handled before the failure still carry the ids that
                    // setMessageId gave them.
                    list_temp.clear();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null && db.isOpen()) {
                        // endTransaction commits or rolls back depending on whether success was
                        // marked, and it must run before close. inTransaction guards against
                        // ending a transaction that never began.
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                        db.close();
                    }
                }
            }
        }
        return convertMessageTargetId(list_temp);
    }

    /**
     * The id here is the local _id row number, not the message uid.
     */
    @Override
    public boolean deleteById(long id) {
        return deleteByMessageId(id);
    }

    /**
     * Rejects ids of zero or below without opening the database. Returns true whenever delete ran
     * without an exception, even if no row had that _id, because the deleted-row count is ignored.
     */
    public boolean deleteByMessageId(long id) {
        if (id > 0) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                try {
                    db.delete("periodicalmessage", "_id" + "=?", new String[]{String.valueOf(id)});
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Deletes every listed _id in one transaction, so either all deletions are committed or none
     * are. Ids are not range-checked, and an id of 0 or below simply matches no row.
     */
    public boolean deleteByMessageId(long[] ids) {
        if (ids != null && ids.length > 0) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                try {
                    db.beginTransaction();
                    for (int i = 0; i < ids.length; i++) {
                        db.delete("periodicalmessage", "_id" + "=?", new String[]{String.valueOf(ids[i])});
                    }
                    db.setTransactionSuccessful();
                    // Returning inside try still runs the finally block, and endTransaction there
                    // commits because success was marked just before.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                        db.close();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes every row stored for this target in one statement. A null or empty targetId returns
     * false without touching the database.
     */
    public boolean deleteByTargetId(String targetId) {
        if (targetId != null && !targetId.equals("")) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                try {
                    db.delete("periodicalmessage", "targetId" + "=?", new String[]{targetId});
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean updateById(long id, Message message) {
        return updateByMessageId(id, message);
    }

    /**
     * Overwrites every column of the row whose _id equals id, using the given message's values.
     * The message's own getMessageId is not consulted, and true is returned even when no row
     * matched. A message with a null content, status or type throws inside the try and yields
     * false.
     */
    public boolean updateByMessageId(long id, Message message) {
        if (message != null) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("conversationType", message.getConversationType().getValue());
                    values.put("messageDirection", message.getMessageDirection().getValue());
                    values.put("senderUserId", message.getSenderUserId());
                    values.put("targetId", message.getTargetId());
                    values.put("messageId", message.getMessageUId());
                    values.put("objectName", message.getObjectName());
                    // Unlike the inserts, content is written from toJsonString rather than
                    // getRawJSONData.
                    values.put("content", message.getContent().toJsonString());
                    values.put("receivedTime", message.getReceivedTime());
                    values.put("sentTime", message.getSentTime());
                    values.put("receivedStatus", message.getReceivedStatus().getValue());
                    values.put("sentStatus", message.getSentStatus().getValue());
                    values.put("source", message.getSource());
                    values.put("marker", message.getMarker());
                    values.put("extra", message.getExtra());
                    db.update("periodicalmessage", values, "_id" + "=?", new String[]{String.valueOf(id)});
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        return false;
    }


    /**
     * Changes only the sentStatus column of one row. The id is not range-checked, so a
     * non-positive id matches nothing but still returns true.
     */
    public boolean updateSentStatus(long id, Message.SentStatus sentStatus) {
        if (sentStatus != null) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("sentStatus", sentStatus.getValue());
                    db.update("periodicalmessage", values, "_id" + "=?", new String[]{String.valueOf(id)});
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every row still marked SENDING, in any conversation target, becomes FAILED in one update;
     * rows in other states are untouched.
     */
    public boolean updateSentStatusToFailed() {
        SQLiteDatabase db = getDatabase(true);
        if (db != null && db.isOpen()) {
            try {
                ContentValues values = new ContentValues();
                values.put("sentStatus", Message.SentStatus.FAILED.getValue());
                db.update("periodicalmessage", values, "sentStatus" + "=?", new String[]{String.valueOf(Message.SentStatus.SENDING.getValue())});
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return false;
    }

    /**
     * Applies the status to all messages of the target, not to a single message. For example,
     * marking target "X" as read changes every row with targetId "X".
     */
    public boolean updateReceivedStatus(String targetId, Message.ReceivedStatus receivedStatus) {
        if (targetId != null && receivedStatus != null) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("receivedStatus", receivedStatus.getValue());
                    db.update("periodicalmessage", values, "targetId" + "=?", new String[]{targetId});
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stores the string exactly as given. On later reads it is parsed by
     * MessageFactory.convertMessageContent together with the row's objectName, so it has to be in
     * a form that call accepts.
     */
    public boolean updateContentForMessageId(long messageid, String content) {
        if (content != null) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("content", content);
                    db.update("periodicalmessage", values, "_id" + "=?", new String[]{String.valueOf(messageid)});
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Read-modify-write: loads the row, replaces only extra, then rewrites all columns through
     * updateByMessageId, which opens a second handle. The message written back is the one
     * queryByMessageId returned after convertMessageTargetId, and its content is rewritten from
     * toJsonString. A negative id passes the non-zero check, but queryByMessageId returns null for
     * it, so the result is false.
     */
    public boolean updateMessageExtra(long messageid, String extra) {
        if (messageid != 0) {
            Message message = queryByMessageId(messageid);
            if (message != null) {
                message.setExtra(extra);
                return updateByMessageId(messageid, message);
            }
        }
        return false;
    }

    /**
     * Same lookup by local _id as queryByMessageId.
     */
    @Override
    public Message queryById(long id) {
        return queryByMessageId(id);
    }

    /**
     * Returns null for ids of zero or below, for a missing row, or when reading fails. If several
     * rows matched, the while loop keeps the last one read.
     */
    public Message queryByMessageId(long _id) {
        Message message = null;
        if (_id > 0) {
            // The false flag asks getDatabase for a handle for reading.
            SQLiteDatabase db = getDatabase(false);
            if (db != null && db.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = db.query("periodicalmessage", null, "_id" + "=?", new String[]{String.valueOf(_id)}, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        message = new Message();
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
                        message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversationType"))));
                        message.setMessageDirection(MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("messageDirection"))));
                        message.setSenderUserId(cursor.getString(cursor.getColumnIndex("senderUserId")));
                        message.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
                        message.setMessageUId(cursor.getString(cursor.getColumnIndex("messageId")));
                        message.setObjectName(cursor.getString(cursor.getColumnIndex("objectName")));
                        // getObjectName reads the value set on the line above, so objectName must
                        // be filled in before content is converted.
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
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Looks up by uid in the messageId column, and returns null for a null or empty uid.
     * insertNativeMessage can store one uid twice; in that case the loop returns the last row the
     * cursor yields.
     */
    public Message queryByMessageUId(String messageId) {
        Message message = null;
        if (messageId != null && !messageId.equals("")) {
            SQLiteDatabase db = getDatabase(false);
            if (db != null && db.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = db.query("periodicalmessage", null, "messageId" + "=?", new String[]{String.valueOf(messageId)}, null, null, null);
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
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Finds the unread message with the smallest sentTime for the target, or null when the target
     * has none or the target is null or empty.
     */
    public Message queryFirstUnreadMessage(String targetId) {
        Message message = null;
        if (targetId != null && !targetId.equals("")) {
            SQLiteDatabase db = getDatabase(false);
            if (db != null && db.isOpen()) {
                Cursor cursor = null;
                try {
                    // The order "sentTime" is ascending by default, and the limit "1" keeps only
                    // the earliest row.
                    cursor = db.query("periodicalmessage", null, "targetId=? and receivedStatus=?", new String[]{targetId, String.valueOf(Message.ReceivedStatus.UNREAD.getValue())}, null, null, "sentTime", "1");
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
            }
        }
        return convertMessageTargetId(message);
    }

    /**
     * Pages backwards from an anchor row: returns up to count messages of the target sent before
     * the anchor's sentTime, newest first. A null targetId returns null. A messageid of zero or
     * below means no anchor, so the latest count messages are returned. An anchor that is missing
     * in this target, or whose lookup fails, yields an empty list.
     */
    public List<Message> queryMessages(String targetId, long messageid, int count) {
        List<Message> messages = null;
        if (targetId != null) {
            messages = new ArrayList<Message>();
            // A sentTime of 0 tells the other overload to ignore direction and take the latest
            // messages.
            long sentTime = 0;
            if (messageid > 0) {
                SQLiteDatabase db = getDatabase(false);
                if (db != null && db.isOpen()) {
                    Cursor c = null;
                    try {
                        c = db.query("periodicalmessage", null, "targetId=? and _id=?", new String[]{targetId, String.valueOf(messageid)}, null, null, null);
                        if (c != null && c.moveToFirst()) {
                            sentTime = c.getLong(c.getColumnIndex("sentTime"));
                        } else {
                            // -1 marks a failed anchor lookup and skips the history query below.
                            // For example, messageid 42 belonging to another target ends here.
                            sentTime = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sentTime = -1;
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                } else {
                    sentTime = -1;
                }
            }
            if (sentTime != -1) {
                // With the anchor at sentTime 1000 and count 20, this returns up to 20 rows with
                // sentTime below 1000. Rows sharing the anchor's exact sentTime are excluded by
                // the strict comparison.
                messages = queryMessages(targetId, sentTime, count, GetMessageDirection.FRONT);
            }
        }
        // Results from the overload were already passed through convertMessageTargetId, so they
        // pass through it a second time here; with a null targetId it receives null.
        return convertMessageTargetId(messages);
    }

    /**
     * Always returns a list, newest first. The list is empty for a null targetId or direction, an
     * unavailable database, or a read error. A direction that is neither BEHIND nor FRONT leaves
     * the cursor null, which also gives an empty list.
     */
    public List<Message> queryMessages(String targetId, long sentTime, int count, GetMessageDirection direction) {
        List<Message> messages = new ArrayList<Message>();
        if (targetId != null && direction != null) {
            SQLiteDatabase db = getDatabase(false);
            if (db != null && db.isOpen()) {
                Cursor cursor = null;
                try {
                    // Any sentTime of zero or below ignores direction and takes the newest count
                    // rows of the target.
                    if (sentTime <= 0) {
                        cursor = db.query("periodicalmessage", null, "targetId=?", new String[]{targetId}, null, null, "sentTime desc", String.valueOf(count));
                    } else if (direction == GetMessageDirection.BEHIND) {
                        // the count messages right after sentTime, newest first
                        cursor = db.rawQuery("select * from (select * from periodicalmessage where targetId=? and sentTime>? order by sentTime asc limit ?) order by sentTime desc", new String[]{targetId, String.valueOf(sentTime), String.valueOf(count)});
                    } else if (direction == GetMessageDirection.FRONT) {
                        // FRONT takes the count rows immediately older than sentTime, newest
                        // first, excluding rows sent exactly at sentTime.
                        cursor = db.query("periodicalmessage", null, "targetId=? and sentTime<?", new String[]{targetId, String.valueOf(sentTime)}, null, null, "sentTime desc", String.valueOf(count));
                    }
                    // The null check on the cursor lets the unmatched-direction case fall through
                    // to an empty list.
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
                        messages.add(message);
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
            }
        }
        return convertMessageTargetId(messages);
    }

    /**
     * Returns the single newest message of the target, or null when there is none or targetId is
     * null.
     */
    public Message queryLatestMessage(String targetId) {
        List<Message> messages = queryLatestMessage(targetId, 1);
        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * Up to count newest messages of the target, newest first. A null targetId returns null, while
     * an unavailable database or a read error returns an empty list.
     */
    public List<Message> queryLatestMessage(String targetId, int count) {
        List<Message> messages = null;
        if (targetId != null) {
            messages = new ArrayList<Message>();
            SQLiteDatabase db = getDatabase(false);
            if (db != null && db.isOpen()) {
                Cursor cursor = null;
                try {
                    // The limit is passed as text; count 3 gives "3" and at most three rows.
                    cursor = db.query("periodicalmessage", null, "targetId=?", new String[]{targetId}, null, null, "sentTime desc", String.valueOf(count));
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
                        messages.add(message);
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
            }
        }
        return convertMessageTargetId(messages);
    }

}
