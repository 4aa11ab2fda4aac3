/*
 * Stores, updates, reads and deletes mentioned messages in the atmessage table. Each public method
 * opens its own handle through getDatabase and runs one statement, or one transaction for the
 * batch insert, then closes the handle in finally, so calls share no open connection or cursor.
 * Rows are addressed by the local _id column, which insert writes back into the Message via
 * setMessageId. The messageId column holds the message UId and is used only to skip duplicates on
 * insert. Every insert or read result passes through convertMessageTargetId, and exceptions raised
 * during the database work are printed, not rethrown.
 */
package com.calbedor.imlib.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.MessageDirection;
import com.calbedor.imlib.core.MessageFactory;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.util.IMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 群聊@中人消息
 */
public class MentionedMessageDao extends BaseDao<Message> {

    /**
     * Log tag for the duplicate-skip lines of both insert methods.
     */
    private final String TAG = MentionedMessageDao.class.getSimpleName();


    /**
     * 插入一条@消息, 避免重复
     *
     */
    @Override
    public Message insert(Message message) {
        // Messages that MessageFactory says are not stored never reach the database but are still
        // returned after target conversion.
        if (isSaveDB(message)) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null && db.isOpen()) {
                Cursor cursor = null;
                try {
                    // Duplicate check by UId: if a row with this messageId already exists, nothing
                    // is written and the message's local id is left as it was.
                    cursor = db.rawQuery("select count(1) from atmessage where messageId=?", new String[]{String.valueOf(message.getMessageUId())});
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
                        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that
                        // becomes the local id that queryById, deleteById and updateById use.
                        message.setMessageId(db.insert("atmessage", null, values));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The handle is closed after each call; the next call opens a fresh one
                    // through getDatabase.
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        // The same message is returned whether it was written, skipped as a duplicate or hit an
        // exception; its local id is set only when the insert statement ran.
        return convertMessageTargetId(message);
    }


    @Override
    public List<Message> insert(List<Message> list) {
        List<Message> results = new ArrayList<>();
        // Null or empty input yields a new empty list, not the argument.
        if (list == null || list.isEmpty()) {
            return convertMessageTargetId(results);
        }

        SQLiteDatabase db = getDatabase(true);
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                // All writes share one transaction, so a failure partway leaves none of them in
                // the table.
                db.beginTransaction();
                for (int i = 0; i < list.size(); i++) {
                    Message message = list.get(i);
                    // Example: for [A new, B already stored, C rejected by isSaveDB] the result is
                    // [A, C]; duplicates are dropped from the result and unsaved messages pass
                    // through without a row.
                    if (isSaveDB(message)) {
                        cursor = db.rawQuery("select count(1) from atmessage where messageId=?", new String[]{String.valueOf(message.getMessageUId())});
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
                            message.setMessageId(db.insert("atmessage", null, values));
                            results.add(message);
                        }

                        if (cursor != null) {
                            cursor.close();
                            // Nulled after closing so the finally block does not close it again;
                            // only a cursor left open by an exception is closed there.
                            cursor = null;
                        }
                    } else {
                        results.add(message);
                    }
                }
                // Without this call endTransaction rolls back, which is what happens when the loop
                // throws.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the result is emptied, matching the rolled-back transaction.
                results.clear();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                if (db != null && db.isOpen()) {
                    // Checked because an exception from beginTransaction leaves no transaction to
                    // end.
                    if(db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        }

        return convertMessageTargetId(results);
    }


    @Override
    public boolean deleteById(long id) {
        // The id is the local _id, not the message UId stored in the messageId column.
        return deleteByMessageId(id);
    }


    public boolean deleteByMessageId(long id) {
        boolean isSuccess = false;
        SQLiteDatabase db = getDatabase(true);

        if (db != null && db.isOpen()) {
            try {
                // isSuccess becomes true whenever delete does not throw, including when no row has
                // this _id.
                db.delete("atmessage", "_id=?", new String[]{String.valueOf(id)});
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return isSuccess;
    }


    @Override
    public boolean updateById(long id, Message data) {
        return updateByMessageId(id, data);
    }


    public boolean updateByMessageId(long id, Message message) {
        boolean isSuccess = false;
        // A null message returns false without opening the database.
        if (message == null) {
            return isSuccess;
        }

        SQLiteDatabase db = getDatabase(true);

        if (db != null && db.isOpen()) {
            try {
                ContentValues values = new ContentValues();
                // Every stored column of the row is overwritten, so fields left unset on the
                // message replace the stored values.
                values.put("conversationType", message.getConversationType().getValue());
                values.put("messageDirection", message.getMessageDirection().getValue());
                values.put("senderUserId", message.getSenderUserId());
                values.put("targetId", message.getTargetId());
                values.put("messageId", message.getMessageUId());
                values.put("objectName", message.getObjectName());
                // Content is serialized with toJsonString here, whereas the insert methods store
                // getRawJSONData.
                values.put("content", message.getContent().toJsonString());
                values.put("receivedTime", message.getReceivedTime());
                values.put("sentTime", message.getSentTime());
                values.put("receivedStatus", message.getReceivedStatus().getValue());
                values.put("sentStatus", message.getSentStatus().getValue());
                values.put("source", message.getSource());
                values.put("marker", message.getMarker());
                values.put("extra", message.getExtra());
                // As with delete, success means the update did not throw, not that a row matched.
                db.update("atmessage", values, "_id=?", new String[]{String.valueOf(id)});
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }

        return isSuccess;
    }


    public boolean updateReceivedStatus(String targetId, Message.ReceivedStatus receivedStatus) {
        boolean isSuccess = false;
        if (targetId == null || receivedStatus == null) {
            return isSuccess;
        }

        SQLiteDatabase db = getDatabase(true);

        if (db != null && db.isOpen()) {
            try {
                ContentValues values = new ContentValues();
                values.put("receivedStatus", receivedStatus.getValue());
                // Marks every row with this targetId, whatever its conversation type; a null
                // targetId or status returns false without opening the database.
                db.update("atmessage", values, "targetId=?", new String[]{targetId});
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }

        return isSuccess;
    }


    @Override
    public Message queryById(long id) {
        return queryByMessageId(id);
    }


    public Message queryByMessageId(long id) {
        Message message = null;
        // Ids of zero or below, such as -1 from a failed insert, return null without opening the
        // database.
        if (id <= 0) {
            return convertMessageTargetId(message);
        }

        SQLiteDatabase db = getDatabase(false);
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.query("atmessage", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
                // Matching on _id selects at most one row; if none matches, or the query throws
                // before a row is read, null is returned.
                while (cursor != null && cursor.moveToNext()) {
                    message = new Message();
                    message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
                    message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversationType"))));
                    message.setMessageDirection(MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("messageDirection"))));
                    message.setSenderUserId(cursor.getString(cursor.getColumnIndex("senderUserId")));
                    message.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
                    message.setMessageUId(cursor.getString(cursor.getColumnIndex("messageId")));
                    message.setObjectName(cursor.getString(cursor.getColumnIndex("objectName")));
                    // objectName is set first because MessageFactory uses it to choose how the
                    // stored content JSON is parsed.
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

        return convertMessageTargetId(message);
    }

    /**************************************************
     ********* 会话界面显示逻辑需要的相关方法
     **************************************************/
    //查询在当前会话的未阅读消息
    public List<Message> getUnreadMessage(ConversationType conversationType, String targetId) {

        // A null or empty targetId returns null; the cast selects the list overload of
        // convertMessageTargetId.
        if (targetId == null || targetId.equals("")) {
            return convertMessageTargetId((List<Message>) null);
        }
        // Stays null if no open handle is available, becomes an empty list once the query starts,
        // and keeps the rows read so far if reading throws.
        List<Message> messages = null;
        Message message;

        SQLiteDatabase db = getDatabase(false);
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                messages = new ArrayList<>();

                // Only rows still marked UNREAD for this conversation type and target are read, in
                // the table's own order since no sort is given; a null conversationType throws
                // here inside the try and so yields an empty list.
                cursor = db.query("atmessage", null,
                        "conversationType=? and targetId=? and receivedStatus=?",
                        new String[]{String.valueOf(conversationType.getValue()), targetId, String.valueOf(Message.ReceivedStatus.UNREAD.getValue())},
                        null, null, null);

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

        // Rewrites the targetId of each returned message in place before handing the list back.
        return convertMessageTargetId(messages);
    }
}
