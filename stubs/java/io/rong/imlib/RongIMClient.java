/*
 * Stand-in for the RongCloud IM client, which no registry serves. No IM server stands behind it:
 * it never connects, so every request is answered, on the main thread, with an error, and no
 * message ever arrives.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Each error with its code and message; 31004 is the code the app maps to a bad token. */
    public enum ErrorCode {
        UNKNOWN_ERROR(-1, "unknown error"),
        PARAMETER_ERROR(-2, "parameter error"),
        MESSAGE_CONTENT_ERROR(-3, "message content error"),
        CONNECT_TOKEN_ERROR(31004, "token incorrect"),
        CONNECT_UNKNOWN_ERROR(-4, "not connected: no IM server here");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean offline, boolean hasPackage);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallbackEx extends ResultCallback<String> {
        public abstract void OnDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no MessageTag");
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
    }

    public static RongIMClient connect(String token, ResultCallback<String> callback) {
        fail(callback, ErrorCode.CONNECT_UNKNOWN_ERROR);
        return INSTANCE;
    }

    public void disconnect() {
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public String getCurrentUserId() {
        return null;
    }

    public long getDeltaTime() {
        return 0;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        fail(callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        fail(callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        fail(callback);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        fail(callback);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        fail(callback);
    }

    public void getTheFirstUnreadMessage(Conversation.ConversationType type, String targetId, ResultCallback<Message> callback) {
        fail(callback);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        fail(callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        fail(callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, long sentTime, int before, int after, ResultCallback<List<Message>> callback) {
        fail(callback);
    }

    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count, ResultCallback<List<Message>> callback) {
        fail(callback);
    }

    public void getUnreadMentionedMessages(Conversation.ConversationType type, String targetId, ResultCallback<List<Message>> callback) {
        fail(callback);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public void setMessageExtra(int messageId, String value, ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        fail(callback);
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status, ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        fail(callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        fail(callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
            MessageContent content, ResultCallback<Message> callback) {
        fail(callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
            MessageContent content, long time, ResultCallback<Message> callback) {
        fail(callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
            Message.ReceivedStatus status, MessageContent content, ResultCallback<Message> callback) {
        fail(callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
            Message.ReceivedStatus status, MessageContent content, long time, ResultCallback<Message> callback) {
        fail(callback);
    }

    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        fail(callback);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(newMessage(type, targetId, content), pushContent, pushData, callback);
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
            final IRongCallback.ISendMessageCallback callback) {
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(message, ErrorCode.UNKNOWN_ERROR);
                }
            });
        }
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, SendImageMessageCallback callback) {
        sendImageMessage(newMessage(type, targetId, content), pushContent, pushData, callback);
    }

    public void sendImageMessage(final Message message, String pushContent, String pushData,
            final SendImageMessageCallback callback) {
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(message, ErrorCode.UNKNOWN_ERROR);
                }
            });
        }
    }

    private static Message newMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = new Message();
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setContent(content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        return message;
    }

    private static void fail(ResultCallback<?> callback) {
        fail(callback, ErrorCode.UNKNOWN_ERROR);
    }

    private static void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }
}
