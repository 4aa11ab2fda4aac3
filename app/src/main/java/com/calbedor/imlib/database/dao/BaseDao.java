/*
 * Base class for the message DAOs that gives each one the current user's id, a database handle
 * from DatabaseHelper, and the MessageFactory checks for whether a message is stored, counted or
 * mentions the user. Subclasses pass their results through convertMessageTargetId, so a message
 * addressed to the current user is keyed by its sender, the other party of the chat.
 */
package com.calbedor.imlib.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.calbedor.imlib.core.MessageFactory;
import com.calbedor.imlib.database.DatabaseHelper;
import com.calbedor.imlib.message.Message;

import java.util.List;

public abstract class BaseDao<T> {

    /**
     * Captured once at construction and used only by isAtSelf, while getUserId and
     * convertMessageTargetId read the id from DatabaseHelper again on every call.
     */
    protected int mUserId;

    public BaseDao() {
        mUserId = DatabaseHelper.getUserId();
    }

    public int getUserId() {
        return DatabaseHelper.getUserId();
    }

    public SQLiteDatabase getDatabase(boolean isWriteable) {
        return DatabaseHelper.getDatabase(isWriteable);
    }

    public boolean isSaveDB(Message message) {
        return MessageFactory.isSaveDB(message);
    }

    public boolean isCounted(Message message) {
        return MessageFactory.isCounted(message);
    }

    public boolean isAtSelf(Message message) {
        return MessageFactory.isAtSelf(message, mUserId);
    }

    /**
     * 目标Id是自己时, 把消息的目标Id换成发送者Id
     */
    public Message convertMessageTargetId(Message message) {
        if(message != null) {
            String fromUserId = message.getSenderUserId();
            String toUserId = message.getTargetId();

            // Example: with current user 42, a message from "7" to "42" gets targetId "7", while a
            // message from "42" to "7" is left as is; a null message or null targetId passes
            // through unchanged.
            if(toUserId != null && toUserId.equals(String.valueOf(getUserId()))) {
                message.setTargetId(fromUserId);
            }
        }
        return message;
    }

    /**
     * 目标Id是自己时, 把消息的目标Id换成发送者Id
     */
    public List<Message> convertMessageTargetId(List<Message> messageList) {
        // Elements are rewritten in place and the same list is returned; a null or empty list
        // comes back as given.
        if(messageList != null && !messageList.isEmpty()) {
            for(int i = 0; i < messageList.size(); i++) {
                Message message = messageList.get(i);
                String fromUserId = message.getSenderUserId();
                String toUserId = message.getTargetId();

                if(toUserId != null && toUserId.equals(String.valueOf(getUserId()))) {
                    message.setTargetId(fromUserId);
                }
            }
        }

        return messageList;
    }

    public abstract T queryById(long id);

    public abstract T insert(T data);

    public abstract List<T> insert(List<T> list);

    public abstract boolean deleteById(long id);

    public abstract boolean updateById(long id, T data);
}
