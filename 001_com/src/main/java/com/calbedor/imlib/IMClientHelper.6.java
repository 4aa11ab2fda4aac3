package com.calbedor.imlib;
import android.text.TextUtils;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.util.ConvertUtil;
import com.calbedor.imlib.util.IMLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Facade over two IM backends: IMClient (AHIM) and RongIMClient (RCIM). Each operation is sent to
 * every backend whose isConnect check passes, but the caller's callback only receives results from
 * the backend whose isChannelType check passes. If no backend is connected, the callback is never
 * invoked.
 */
public class IMClientHelper {

    /**
     * Deletes a conversation's messages. A null type or empty targetId fails at once with
     * PARAMETER_ERROR, whatever the channel type. Otherwise the call goes to each connected
     * backend, and the callback may be null.
     */
    public void deleteMessages(final ConversationType conversationType, final String targetId,
                                      final IMClient.ResultCallback<Boolean> callback) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().deleteMessages(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The channel type is checked when the result arrives, not when the call
                        // is made. A channel switch while the call is in flight changes which
                        // backend's result gets through. If both channel checks are true, the
                        // callback can fire twice.
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            // This check is independent of the AHIM branch above, so both backends can perform the
            // deletion in one call.
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                // This return only skips the RC call. The AHIM request above may already be
                // running and can still reach the callback.
                if (rcConversationType == null) {
                    // The conversion failure is reported only when RC is the active channel.
                    // Otherwise it is silent.
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                // On the RC channel, this is the same clearMessages call that clearMessages()
                // makes.
                RongIMClient.getInstance().clearMessages(rcConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The channel is checked before the callback is null-checked, so a null
                        // callback costs only the error mapping.
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            // RC can pass a null error code. It is reported as UNKNOWN_ERROR
                            // instead of being mapped.
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                // The RC numeric value and message are translated into this
                                // library's ErrorCode, so callers only ever see one error type.
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            // Invalid arguments are reported synchronously, before any backend is contacted.
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }

    }

    /**
     * Clears a conversation's messages on each connected backend. It validates arguments and
     * filters results by channel in the same way as deleteMessages.
     */
    public void clearMessages(final ConversationType conversationType, String targetId, final IMClient.ResultCallback<Boolean> callback) {
       if (conversationType != null && !TextUtils.isEmpty(targetId)) {
           if (isConnectAHIM()) {
               IMClient.getInstance().clearMessages(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                   @Override
                   public void onSuccess(Boolean aBoolean) {
                       if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                           callback.onSuccess(aBoolean);
                       }
                   }

                   @Override
                   public void onError(ErrorCode errorCode) {
                       if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                           callback.onError(errorCode);
                       }
                   }
               });
           }
           if (isConnectRCIM()) {
               Conversation.ConversationType rcConversationType =
                       ConvertUtil.convertConversationTypeAHtoRC(conversationType);
               // If the type has no RC mapping, the RC step is skipped. A PARAMETER_ERROR is
               // reported only when RC is the active channel.
               if (rcConversationType == null) {
                   if (isChannelTypeRCIM() && callback != null) {
                       callback.onError(ErrorCode.PARAMETER_ERROR);
                   }
                   return;
               }
               RongIMClient.getInstance().clearMessages(rcConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                   @Override
                   public void onSuccess(Boolean aBoolean) {
                       if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                           callback.onSuccess(aBoolean);
                       }
                   }

                   @Override
                   public void onError(RongIMClient.ErrorCode errorCode) {
                       if (IMClientHelper.this.isChannelTypeRCIM()) {
                           // A null RC error code becomes UNKNOWN_ERROR.
                           ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                           if (errorCode!=null) {
                               errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                           }
                           if (callback != null) {
                               callback.onError(errorCodeRC);
                           }
                       }
                   }
               });
           }
       } else {
           if (callback != null) {
               callback.onError(ErrorCode.PARAMETER_ERROR);
           }
       }
    }

    /**
     * Marks a conversation's messages as read on each connected backend. Only the active channel's
     * result reaches the callback.
     */
    public void clearMessagesUnreadStatus(ConversationType conversationType, String targetId, final IMClient.ResultCallback<Boolean> callback) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                // The AHIM call above is already issued and is not undone by this return.
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().clearMessagesUnreadStatus(rcConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            // A null RC error code becomes UNKNOWN_ERROR.
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }

                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }
    }

    /**
     * Sets the extra field of a single message. Unlike the conversation-level methods, this needs
     * no targetId. A messageId of 0 counts as missing. Negative ids pass the check.
     */
    public void setMessageExtra(final ConversationType conversationType, final int messageId,
                                       final String value, final IMClient.ResultCallback<Boolean> callback) {
        // Logs the parameters, including the extra value, before validation, so rejected calls are
        // logged too.
        IMLog.write("IMClientHelper", "method:setMessageExtra parameter:"
                + "conversationType=" + conversationType
                + " messageId=" +messageId
                + " value=" + value);
        // conversationType must be non-null even though the RC call below does not use it.
        if (conversationType != null && messageId != 0) {
            if (isConnectAHIM()) {
                IMClient.getInstance().setMessageExtra(conversationType, messageId, value, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                // RC addresses the message by id alone. The same int id is sent to both backends,
                // so it is assumed to identify the message in each store.
                RongIMClient.getInstance().setMessageExtra(messageId, value, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                                    callback.onSuccess(aBoolean);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                if (IMClientHelper.this.isChannelTypeRCIM()) {
                                    // A null RC error code becomes UNKNOWN_ERROR.
                                    ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                                    if (errorCode!=null) {
                                        errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                                    }
                                    if (callback != null) {
                                        callback.onError(errorCodeRC);
                                    }
                                }
                            }
                    });
            }
        } else {
            if (callback!= null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }
    }

    /**
     * Saves a text draft for a conversation. content is not validated, so an empty or null draft
     * is passed to the backends as-is.
     */
    public void saveTextMessageDraft(ConversationType conversationType, String targetId, String content, final IMClient.ResultCallback<Boolean> callback ) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().saveTextMessageDraft(conversationType, targetId, content, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                // If the conversation type has no RC mapping, no RC draft is written. A
                // PARAMETER_ERROR is reported only for the RC channel.
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().saveTextMessageDraft(rcConversationType, targetId, content, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            // A null RC error code becomes UNKNOWN_ERROR.
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }

    }

    /**
     * Reads the text draft of a conversation. The string comes from whichever backend is the
     * active channel. The other backend's draft is fetched but discarded.
     */
    public void getTextMessageDraft(ConversationType conversationType, String targetId, final IMClient.ResultCallback<String> callback) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().getTextMessageDraft(conversationType, targetId, new IMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                // Reports a failed RC type conversion only when RC is the active channel. The AHIM
                // read above proceeds regardless.
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().getTextMessageDraft(rcConversationType, targetId, new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            // A null RC error code becomes UNKNOWN_ERROR.
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }

    }

    /**
     * Removes the text draft of a conversation from each connected backend.
     */
    public void clearTextMessageDraft(ConversationType conversationType, String targetId, final IMClient.ResultCallback<Boolean> callback) {
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                IMClient.getInstance().clearTextMessageDraft(conversationType, targetId, new IMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                // Reports a failed RC type conversion only when RC is the active channel. The AHIM
                // removal above proceeds regardless.
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().clearTextMessageDraft(rcConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (IMClientHelper.this.isChannelTypeRCIM() && callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            // A null RC error code becomes UNKNOWN_ERROR.
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }

    }

    /**
     * Stores an outgoing message locally on each connected backend and returns it as this
     * library's Message type. sentStatus and content are not null-checked here.
     */
    public void insertOutgoingMessage(ConversationType conversationType, String targetId, com.calbedor.imlib.message.Message.SentStatus sentStatus,
                                             MessageContent content, String senderUserId, final IMClient.ResultCallback<com.calbedor.imlib.message.Message> callback) {
        IMLog.write("IMClientHelper", "method:insertOutgoingMessage 11");
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (isConnectAHIM()) {
                // senderUserId is passed only to AHIM. The RC call below has no sender parameter.
                IMClient.getInstance().insertOutgoingMessage(conversationType, targetId, sentStatus, content, senderUserId,
                        new IMClient.ResultCallback<com.calbedor.imlib.message.Message>() {
                    @Override
                    public void onSuccess(com.calbedor.imlib.message.Message message) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onSuccess(message);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeAHIM() && callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
            if (isConnectRCIM()) {
                Conversation.ConversationType rcConversationType =
                        ConvertUtil.convertConversationTypeAHtoRC(conversationType);
                // Both the conversation type and the sent status must map to RC values. The first
                // one that fails ends the RC step with PARAMETER_ERROR, reported only for the RC
                // channel.
                if (rcConversationType == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                // The sent status is converted only after the conversation type has passed. A bad
                // type therefore hides a bad status.
                io.rong.imlib.model.Message.SentStatus rcSentStatus =
                        ConvertUtil.convertSentStatusAHtoRC(sentStatus);
                if (rcSentStatus == null) {
                    if (isChannelTypeRCIM() && callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                RongIMClient.getInstance().insertOutgoingMessage(rcConversationType, targetId, rcSentStatus, content,
                        new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                        // The conversion is skipped when RC is not the active channel, because its
                        // result would be discarded.
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            // The RC message is converted to the AH message type so that callers
                            // receive the same type from either backend.
                            com.calbedor.imlib.message.Message AHMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                            if (callback != null) {
                                callback.onSuccess(AHMessage);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (IMClientHelper.this.isChannelTypeRCIM()) {
                            // A null RC error code becomes UNKNOWN_ERROR.
                            ErrorCode errorCodeRC = ErrorCode.UNKNOWN_ERROR;
                            if (errorCode!=null) {
                                errorCodeRC = ErrorCode.getErrorCodeForRC(errorCode.getValue(), errorCode.getMessage());
                            }
                            if (callback != null) {
                                callback.onError(errorCodeRC);
                            }
                        }
                    }
                });
            }
        } else {
            // A null type or empty targetId fails synchronously with PARAMETER_ERROR, and nothing
            // is inserted on either backend.
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }
    }

}
