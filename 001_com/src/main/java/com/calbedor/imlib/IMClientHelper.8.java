package com.calbedor.imlib;
import android.text.TextUtils;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.message.RecallMessage;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.servant.GlobalReportingServant;
import com.calbedor.imlib.util.ConvertUtil;
import com.calbedor.imlib.util.IMLog;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RecallNotificationMessage;
import java.util.List;

public class IMClientHelper {
    private UserInfo mUserInfo;
    private int mUserId = 0;

    public void sendImageMessage(final com.calbedor.imlib.message.Message message, final IMClient.SendImageMessageCallback callback) {
        IMLog.write("IMClientHelper", "method:sendImageMessage 22");
        if (message == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        if (message.getContent() == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.MESSAGE_CONTENT_ERROR);
            }
            return;
        }

        // This only fills in a missing sender, so a user already set on the content is kept.
        // Nothing is added until setCurrentUserInfo has stored a user.
        if (message.getContent().getUser() == null && mUserInfo != null) {
            message.getContent().setUser(mUserInfo);
        }

        // The two channel checks are independent rather than else-if. When neither channel is
        // active, the method returns without ever calling the callback.
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendImageMessage(message, new IMClient.SendImageMessageCallback() {
                @Override
                public void onProgress(com.calbedor.imlib.message.Message message, int progress) {
                    if (callback != null) {
                        callback.onProgress(message, progress);
                    }
                }

                @Override
                public void onAttached(com.calbedor.imlib.message.Message message) {
                    if (callback != null) {
                        callback.onAttached(message);
                    }
                }

                @Override
                public void onSuccess(com.calbedor.imlib.message.Message message) {
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(com.calbedor.imlib.message.Message message, ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(message, errorCode);
                    }
                }
            });
        }

        if (isChannelTypeRCIM()) {
            io.rong.imlib.model.Message rcMessage = ConvertUtil.parseMessageAHtoRC(message);
            // A message that cannot be converted to the RongCloud form fails with PARAMETER_ERROR
            // before anything is sent.
            if (rcMessage == null) {
                if (callback != null) {
                    callback.onError(message, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            // The two nulls leave the push content and push data unset.
            RongIMClient.getInstance().sendImageMessage(rcMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message rcMessage) {
                    // Each RongCloud callback converts its message afresh. The listener therefore
                    // gets a new AH message rather than the object passed into this method.
                    com.calbedor.imlib.message.Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if (callback != null) {
                        callback.onAttached(ahMessage);
                    }
                }

                @Override
                public void onError(io.rong.imlib.model.Message rcMessage, RongIMClient.ErrorCode errorCode) {
                    com.calbedor.imlib.message.Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);

                    // A null RongCloud code is reported as UNKNOWN_ERROR, so the listener never
                    // receives a null code.
                    ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }

                    if (callback != null) {
                        callback.onError(ahMessage, resultErrorCode);
                    }
                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                    com.calbedor.imlib.message.Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if (callback != null) {
                        callback.onSuccess(ahMessage);
                    }
                }

                @Override
                public void onProgress(io.rong.imlib.model.Message rcMessage, int progress) {
                    com.calbedor.imlib.message.Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if (callback != null) {
                        callback.onProgress(ahMessage, progress);
                    }
                }
            });
        }
    }

    public void recallMessage(ConversationType conversationType, final com.calbedor.imlib.message.Message message, final IMClient.RecallMessageCallback callback) {
        // Bad arguments are reported through the callback. With a null callback the call simply
        // returns and nothing is sent.
        if (conversationType == null || message == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendRecallMessage(conversationType, message, new IMClient.RecallMessageCallback() {
                @Override
                public void onSuccess(com.calbedor.imlib.message.Message message, RecallMessage recallMessage) {
                    if (callback != null) {
                        callback.onSuccess(message, recallMessage);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

        if (isChannelTypeRCIM()) {
            io.rong.imlib.model.Message rcMessage = ConvertUtil.parseMessageAHtoRC(message);
            if (rcMessage == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().recallMessage(rcMessage, null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
                @Override
                public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
                    // This is the caller's own message object, so the caller sees their message
                    // changed in place into its recalled form.
                    com.calbedor.imlib.message.Message ahMessage = message;
                    RecallMessage recallMessage = new RecallMessage();
                    recallMessage.setRecallTime(RongIMClient.getInstance().getDeltaTime() + System.currentTimeMillis());
                    recallMessage.setOperatorId(String.valueOf(mUserId));
                    // The original object name has to be read here, before the lines below
                    // overwrite it with the recall type.
                    recallMessage.setOriginalMsgType(message.getObjectName());

                    ahMessage.setObjectName("ac_recallMessage");
                    ahMessage.setContent(recallMessage);

                    // The content converted from the RongCloud notification replaces the locally built one
                    RecallMessage recallMessageRC = ConvertUtil.parseRecallMessageRCtoAH(recallNotificationMessage);
                    ahMessage.setObjectName("ac_recallMessage");
                    ahMessage.setContent(recallMessageRC);

                    if (callback != null) {
                        callback.onSuccess(ahMessage, recallMessageRC);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(resultErrorCode);
                    }

                }
            });
        }
    }

    public void setConversationNotificationStatus(ConversationType conversationType, final String targetId, final com.calbedor.imlib.message.Conversation.NotificationStatus notificationStatus, final IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus> callback) {
        // All three values are required: an empty targetId fails the same way a null does.
        if (conversationType == null || TextUtils.isEmpty(targetId) || notificationStatus == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        // The setting is sent to every connected client, not only the one for the active channel,
        // so both backends hold the same value. The callback only hears from the client that
        // matches the current channel type.
        if (isConnectAHIM()) {
            IMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus, new IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus>() {
                @Override
                public void onSuccess(com.calbedor.imlib.message.Conversation.NotificationStatus result) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

        // This block runs even after the AHIM request above has gone out. A failed conversion here
        // returns without undoing that request, and it reports an error only when RongCloud is the
        // active channel.
        if (isConnectRCIM()) {
            Conversation.ConversationType type = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (type == null) {
                if (isChannelTypeRCIM() && callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            Conversation.ConversationNotificationStatus status = ConvertUtil.parseNotificationStatusAHtoRC(notificationStatus);
            if (status == null) {
                if (isChannelTypeRCIM() && callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    if (isChannelTypeRCIM() && callback != null) {
                        // Reports the status that was requested, not the value RongCloud hands
                        // back.
                        callback.onSuccess(notificationStatus);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM() && callback != null) {
                        ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                        if (errorCode != null) {
                            resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        }
                        callback.onError(resultErrorCode);
                    }
                }
            });
        }
    }

    public void getConversationNotificationStatus(ConversationType conversationType, String targetId, final IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        // Unlike the setter, reading asks only the client of the active channel, not every
        // connected one.
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getConversationNotificationStatus(conversationType, targetId, new IMClient.ResultCallback<com.calbedor.imlib.message.Conversation.NotificationStatus>() {
                @Override
                public void onSuccess(com.calbedor.imlib.message.Conversation.NotificationStatus result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

        if (isChannelTypeRCIM()) {
            Conversation.ConversationType type = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (type == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // The RongCloud status is mapped back to the AH enum before it reaches the
                    // listener.
                    com.calbedor.imlib.message.Conversation.NotificationStatus status = ConvertUtil.convertNotificationStatusRCtoAH(conversationNotificationStatus);
                    if (callback != null) {
                        callback.onSuccess(status);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(resultErrorCode);
                    }
                }
            });
        }
    }

    public void getUnreadMentionedMessages(ConversationType conversationType, String targetId, final IMClient.ResultCallback<List<com.calbedor.imlib.message.Message>> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }

        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getUnreadMentionedMessages(conversationType, targetId, new IMClient.ResultCallback<List<com.calbedor.imlib.message.Message>>() {
                @Override
                public void onSuccess(List<com.calbedor.imlib.message.Message> result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

        if (isChannelTypeRCIM()) {
            Conversation.ConversationType type = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (type == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }

            RongIMClient.getInstance().getUnreadMentionedMessages(type, targetId, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    // The RongCloud list is converted before delivery, so the listener sees AH
                    // messages only.
                    List<com.calbedor.imlib.message.Message> ahMessages = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(ahMessages);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode resultErrorCode = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        resultErrorCode = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(resultErrorCode);
                    }
                }
            });
        }
    }

    public long getCurrentServerTime() {
        if (isChannelTypeAHIM()) {
            return IMClient.getInstance().getCurrentServerTime();
        } else if (isChannelTypeRCIM()) {
            // Server time is the local clock minus the delta RongCloud keeps. For example, a local
            // time of 10,000 ms and a delta of 1,500 ms give 8,500 ms.
            return System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Null is ignored, so a stored user cannot be cleared through this method. The stored user
     * only fills in a missing sender on outgoing image messages.
     */
    public void setCurrentUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
        }
    }

    public String getCurrentUserId() {
        if (isChannelTypeAHIM()) {
            return String.valueOf(IMClient.getInstance().getCurrentUserId());
        } else if (isChannelTypeRCIM()) {
            return RongIMClient.getInstance().getCurrentUserId();
        } else {
            // No active channel gives an empty string, not null.
            return "";
        }
    }

    public ChannelType getCurrentChannelType() {
        // AHIM is tested first, so if both checks hold the result is AUTOHOME.
        return isChannelTypeAHIM() ? ChannelType.AUTOHOME : isChannelTypeRCIM() ? ChannelType.RONGCLOUD : ChannelType.UNKNOWN;
    }

    /**
     * The outcome is only logged, because no callback exists to tell the caller whether the report
     * arrived.
     */
    public void uploadGlobalReporting(String app_id, String did, String version, String content) {
        IMLog.i("IMClientHelper", "uploadGlobalReporting deviceId=" + did);
        new GlobalReportingServant().reporting(app_id, did, version, content, new ResponseListener<NetModel>() {
            @Override
            public void onReceiveData(NetModel objects, EDataFrom dataFrom, Object wrapData) {
                IMLog.i("IMClientHelper", "uploadGlobalReporting success");

            }

            @Override
            public void onFailure(AHError ahError, Object wrapData) {
                IMLog.i("IMClientHelper", "uploadGlobalReporting failure");
            }
        });
    }

    /**
     * Marks the start and end of conversation synchronisation.
     */
    public interface OnSynchronizationListener {
        void onSyncConversationEnd();

        void onSyncConversationStart();
    }

    public enum ChannelType {
        UNKNOWN(0, "unknown"),
        AUTOHOME(1, "autohome"),
        RONGCLOUD(2, "rongcloud");

        private int value;
        private String name;

        ChannelType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Maps a stored number back to its type. Any number without a match, such as 5, gives
         * UNKNOWN rather than null.
         */
        public static ChannelType setValue(int value) {
            for (ChannelType type : ChannelType.values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }

            return ChannelType.UNKNOWN;
        }
    }

    /**
     * A deferred reconnect step chosen by type. 0 requests the IM switch, 1 an AutoHome token and
     * 2 a RongCloud token; any other value does nothing.
     */
    private class ReconnectRunnable implements Runnable {
        private int type = 0;

        public ReconnectRunnable(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            if (type == 0) {
                requestIMSwitch();
            } else if (type == 1) {
                requestAutoHomeIMToken();
            } else if (type == 2) {
                requestRongCouldIMToken();
            }

        }
    }
}
