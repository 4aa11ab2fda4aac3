package com.calbedor.imlib;

import android.text.TextUtils;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.GetMessageDirection;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.util.ConvertUtil;
import com.calbedor.imlib.util.IMLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import java.util.List;

// Message query and deletion helpers that route each call to the AHIM or RCIM backend,
// depending on the active channel, and report results through the supplied callbacks.
public class IMClientHelper {
    /**
     * Reports the unread count of one conversation. The callback is optional and may be null. If
     * neither channel check is true, no backend is asked and the callback is never invoked.
     */
    public void getUnreadCount(ConversationType conversationType, String targetId, IMClient.ResultCallback<Integer> callback) {
        // A null type or an empty targetId fails at once with PARAMETER_ERROR, before either
        // backend is contacted.
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getUnreadCount(conversationType, targetId, new IMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer);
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
            // The AHIM path uses this library's own type, so only the RCIM path needs the
            // conversion. A type with no RCIM counterpart is reported as PARAMETER_ERROR.
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getUnreadCount(conversationTypeRC, targetId, new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A null RCIM error code becomes UNKNOWN_ERROR. Otherwise the code is mapped
                    // from the RCIM value and its message.
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }

    }

    /**
     * Reports the unread total across all conversations. It takes no parameters, so there is
     * nothing to validate and no PARAMETER_ERROR.
     */
    public void getTotalUnreadCount(IMClient.ResultCallback<Integer> callback) {
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getTotalUnreadCount(new IMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer);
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
            RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }

    }

    /**
     * Looks up a single message by id. Only the conversation type is validated, and any messageId
     * value is passed on.
     */
    public void getMessage(ConversationType conversationType, long messageId, IMClient.ResultCallback<Message> callback) {
        if (conversationType == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getMessage(conversationType, messageId, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (callback != null) {
                        callback.onSuccess(message);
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
            // RCIM looks the message up by id alone, so conversationType is used only on the AHIM
            // path. The long id is cast to int for this call.
            RongIMClient.getInstance().getMessage((int) messageId, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    // The RCIM message is converted before the callback check, so the conversion
                    // runs even when no callback was given.
                    Message messageAH = ConvertUtil.parseMessageRCtoAH(message);
                    if (callback != null) {
                        callback.onSuccess(messageAH);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }

    }

    /**
     * Fetches the first unread message of a conversation, with the same checks as getUnreadCount.
     */
    public void getFirstUnreadMessage(ConversationType conversationType, String targetId, IMClient.ResultCallback<Message> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getFirstUnreadMessage(conversationType, targetId, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (callback != null) {
                        callback.onSuccess(message);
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
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // The RCIM equivalent is getTheFirstUnreadMessage. Its result is converted to this
            // library's Message before delivery.
            RongIMClient.getInstance().getTheFirstUnreadMessage(conversationTypeRC, targetId, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    Message messageAH = ConvertUtil.parseMessageRCtoAH(message);
                    if (callback != null) {
                        callback.onSuccess(messageAH);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }

    }

    /**
     * Fetches the newest count messages of a conversation. Lists from RCIM are converted element
     * by element, and AHIM lists are passed through as received.
     */
    public void getLatestMessages(ConversationType conversationType, String targetId, int count, IMClient.ResultCallback<List<Message>> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getLatestMessages(conversationType, targetId, count, new IMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (callback != null) {
                        callback.onSuccess(messages);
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
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getLatestMessages(conversationTypeRC, targetId, count, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    // The caller always receives this library's Message type, never the RCIM
                    // model.
                    List<Message> messageList = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
    }


    /**
     * Pages backwards from oldestMessageId. Messages come back in this library's Message type
     * whichever backend served them.
     */
    public void getHistoryMessages(ConversationType conversationType, String targetId, long oldestMessageId, int count, IMClient.ResultCallback<List<Message>> callback) {
        // The request is logged before validation, so rejected calls also show up in the log with
        // their raw parameters.
        IMLog.write("IMClientHelper", "method:getHistoryMessages parameter:conversationType=" + conversationType
                + " targetId=" + targetId
                + " oldestMessageId=" + oldestMessageId
                + " count=" + count);
        // count must be positive here. getLatestMessages has no such check and passes count on as
        // given.
        if (conversationType == null || TextUtils.isEmpty(targetId) || count <= 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count, new IMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (callback != null) {
                        callback.onSuccess(messages);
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
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // The RCIM backend takes the anchor id as an int, so the long is cast before the call.
            RongIMClient.getInstance().getHistoryMessages(conversationTypeRC, targetId, (int) oldestMessageId, count, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    List<Message> messageList = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
    }


    /**
     * Fetches up to count messages on one side of sentTime, with direction choosing the side. It
     * validates the same inputs as the id-based overload, plus direction.
     */
    public void getHistoryMessages(ConversationType conversationType, String targetId, long sentTime, int count, GetMessageDirection direction, IMClient.ResultCallback<List<Message>> callback) {
        IMLog.write("IMClientHelper", "method:getHistoryMessages parameter:conversationType=" + conversationType
                + " targetId=" + targetId
                + " sentTime=" + sentTime
                + " count=" + count
                + " direction=" + direction);
        // A null direction is rejected here, before any backend is contacted. The direction check
        // further down is reached only on the RCIM path.
        if (conversationType == null || TextUtils.isEmpty(targetId) || count <= 0 || direction == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getHistoryMessages(conversationType, targetId, sentTime, count, direction, new IMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (callback != null) {
                        callback.onSuccess(messages);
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
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // RCIM takes separate before and after counts instead of a direction. For example,
            // count 20 with FRONT gives before 20 and after 0, and BEHIND gives before 0 and after
            // 20.
            int before = 0, after = 0;
            if (direction == GetMessageDirection.FRONT) {
                before = count;
            } else if (direction == GetMessageDirection.BEHIND) {
                after = count;
            } else {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            }
            // sentTime is passed unchanged as the anchor. For either accepted direction, exactly
            // one of before and after is non-zero.
            RongIMClient.getInstance().getHistoryMessages(conversationTypeRC, targetId, sentTime, before, after, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    List<Message> messageList = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
    }


    /**
     * Asks the backend's remote history for up to count messages relative to dateTime. The checks
     * match getHistoryMessages.
     */
    public void getRemoteHistoryMessages(ConversationType conversationType, String targetId, long dateTime, int count, IMClient.ResultCallback<List<Message>> callback) {
        IMLog.write("IMClientHelper", "method:getRemoteHistoryMessages parameter:conversationType=" + conversationType
                + " targetId=" + targetId
                + " dateTime=" + dateTime
                + " count=" + count);
        if (conversationType == null || TextUtils.isEmpty(targetId) || count <= 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, count, new IMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (callback != null) {
                        callback.onSuccess(messages);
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
            Conversation.ConversationType conversationTypeRC = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (conversationTypeRC == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().getRemoteHistoryMessages(conversationTypeRC, targetId, dateTime, count, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    List<Message> messageList = ConvertUtil.parseMessageListRCtoAH(messages);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                    if (errorCode != null) {
                        code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                    }
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
    }


    /**
     * Deletion is sent to every backend that is connected, not only to the active channel. Which
     * backend may answer is decided separately by the channel type, so a backend that is connected
     * but not active deletes without reporting.
     */
    public void deleteMessages(ConversationType conversationType, final long[] messageIds, final IMClient.ResultCallback<Boolean> callback) {
        // A null or empty id array is rejected before any backend is contacted.
        if (conversationType == null || messageIds == null || messageIds.length == 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // The connection check decides where the deletion goes. The channel check inside the
        // callbacks decides whose result reaches the caller.
        if (isConnectAHIM()) {
            IMClient.getInstance().deleteMessages(conversationType, messageIds, new IMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // A result from AHIM is dropped unless AHIM is the active channel. The
                    // deletion itself has already happened by then.
                    if (isChannelTypeAHIM()) {
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (isChannelTypeAHIM()) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                }
            });
        }
        if (isConnectRCIM()) {
            // RCIM takes int ids, so the ids are copied into an int array of the same length and
            // order. Index i still refers to the same message.
            int[] messageidsTemp = new int[messageIds.length];
            try {
                for(int i = 0 ; i < messageIds.length; i++) {
                    messageidsTemp[i] = (int)messageIds[i];
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // This early return does not undo an AHIM deletion started above. The error is
                // reported only when RCIM is the active channel.
                if (isChannelTypeRCIM()) {
                    if (callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                }
                return;
            }

            RongIMClient.getInstance().deleteMessages(messageidsTemp, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // As on the AHIM side, the RCIM outcome reaches the caller only when RCIM is
                    // the active channel.
                    if (isChannelTypeRCIM()) {
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM()) {
                        ErrorCode code = ErrorCode.UNKNOWN_ERROR;
                        if (errorCode != null) {
                            code = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                        }
                        if (callback != null) {
                            callback.onError(code);
                        }
                    }
                }
            });
        }

    }
}
