package com.calbedor.imlib;
import android.text.TextUtils;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ConvertUtil;
import com.calbedor.imlib.util.IMLog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;

/**
 * =============================================================================<br><br>
 * 项目：IMLib<br>
 * 类：IMClientHelper <br>
 * 描述：分发用户操作给对应的channel <br><br>
 * =============================================================================<br>
 */
public class IMClientHelper {
    /**
     * Sender info stamped onto outgoing content that has no user of its own. While it is null,
     * content is sent as given.
     */
    private UserInfo mUserInfo;

    /**
     * 向本地会话中插入一条发送消息。
     *
     * @param conversationType 会话类型。
     * @param targetId         会话 ID。
     * @param content          消息内容。
     * @param time             消息时间戳。
     * @param extra            用户自定义存储字段。
     * @param callback         回调方法。
     */
    public void insertOutgoingMessage(final ConversationType conversationType, final String targetId, final Message.SentStatus status, MessageContent content, long time, String extra, final IMClient.ResultCallback<Message> callback) {
        IMLog.write("IMClientHelper","method:insertOutgoingMessage 22");
        // Bad arguments are answered once, before any channel check, whichever channel is active.
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // The insert goes to every connected channel, not only the active one, so each connected
        // client stores the message. Only the channel that matches the active type answers the
        // caller.
        if (isConnectAHIM()) {
            IMClient.getInstance().insertOutgoingMessage(conversationType, targetId, status, content, time, extra, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    // A result from a connected channel that is not the active type is dropped
                    // here. That channel still stores the message, but the caller never hears
                    // about it.
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode code) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
        if (isConnectRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType= ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            // A type with no RC counterpart ends only the RC insert. The AH insert above has
            // already been issued and is not undone. The error reaches the caller only when RC is
            // the active channel.
            if (rcType==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            io.rong.imlib.model.Message.SentStatus rcStatus= ConvertUtil.convertSentStatusAHtoRC(status);
            if (rcStatus==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // The RC insert takes no extra field, so extra is stored only through the AH client.
            RongIMClient.getInstance().insertOutgoingMessage(rcType, targetId, rcStatus, content, time, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    if (isChannelTypeRCIM()){
                        Message ahMessage = ConvertUtil.parseMessageRCtoAH(message);
                        if(callback!=null){
                            callback.onSuccess(ahMessage);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM()){
                        ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                        // A null RC error code is reported as UNKNOWN_ERROR, so the caller never
                        // gets a null code from this path.
                        if (errorCode!=null){
                            code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                        }
                        if (callback!=null){
                            callback.onError(code);
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存收到的消息到本地数据库中。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 ID。
     * @param senderUserId     发送者 Id
     * @param content          消息内容。
     * @param extra            用户自定义存储字段。
     */
    public  void insertIncomingMessage(final ConversationType conversationType, final String targetId, final String senderUserId, final Message.ReceivedStatus status, final MessageContent content, String extra, final IMClient.ResultCallback<Message> callback) {
        IMLog.write("IMClientHelper","method:insertIncomingMessage 11");
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // Like the other insert, this writes to every connected channel but answers only from the
        // active one.
        if (isConnectAHIM()) {
            IMClient.getInstance().insertIncomingMessage(conversationType, targetId, senderUserId, status, content, extra, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode code) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
        // RC insert for a connected RC channel. A failed conversion below stops only this branch,
        // since the AH insert has already been issued.
        if (isConnectRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType=ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (rcType==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // A received status with no RC counterpart is a parameter error, reported only when RC
            // is active.
            io.rong.imlib.model.Message.ReceivedStatus rcStatus =ConvertUtil.convertReceivedStatusAHtoRC(status);
            if (rcStatus==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // The RC insert takes no extra field, so extra is kept only by the AH client.
            RongIMClient.getInstance().insertIncomingMessage(rcType, targetId, senderUserId, rcStatus, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    if (isChannelTypeRCIM()) {
                        Message ahMessage = ConvertUtil.parseMessageRCtoAH(message);
                        if (callback != null) {
                            callback.onSuccess(ahMessage);
                        }
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM()) {
                        ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                        if (errorCode!=null){
                            code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                        }
                        if (callback!=null){
                            callback.onError(code);
                        }
                    }
                }
            });
        }
    }


    /**
     * 保存收到的消息到本地数据库中。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 ID。
     * @param senderUserId     发送者 Id
     * @param content          消息内容。
     * @param time             接收时间戳。
     * @param extra            用户自定义存储字段。
     */
    public  void insertIncomingMessage(final ConversationType conversationType, String targetId, String senderUserId, final Message.ReceivedStatus status, MessageContent content, long time, String extra, final IMClient.ResultCallback<Message> callback) {
        IMLog.write("IMClientHelper","method:insertIncomingMessage 22");
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // Same dual write as above, with an explicit receive time passed to both clients.
        if (isConnectAHIM()) {
            IMClient.getInstance().insertIncomingMessage(conversationType, targetId, senderUserId, status, content, time, extra, new IMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode code) {
                    if (isChannelTypeAHIM() && callback != null) {
                        callback.onError(code);
                    }
                }
            });
        }
        if (isConnectRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType = ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (rcType==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            io.rong.imlib.model.Message.ReceivedStatus rcStatus =ConvertUtil.convertReceivedStatusAHtoRC(status);
            if (rcStatus==null){
                if(isChannelTypeRCIM() && callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // time is passed as given to the RC client. extra is not passed to it.
            RongIMClient.getInstance().insertIncomingMessage(rcType, targetId, senderUserId, rcStatus, content, time, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    if (isChannelTypeRCIM()) {
                        Message ahMessage = ConvertUtil.parseMessageRCtoAH(message);
                        if (callback != null) {
                            callback.onSuccess(ahMessage);
                        }
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isChannelTypeRCIM()) {
                        ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                        if (errorCode!=null){
                            code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                        }
                        if (callback!=null){
                            callback.onError(code);
                        }
                    }
                }
            });
        }
    }


    /**
     * 发送消息。
     *
     * @param conversationType   会话类型。
     * @param targetId           目标 ID。
     * @param content            消息内容。
     * @param pushContent        消息发送时的提示消息，比如：“你收到一条消息”。
     * @param callback           回调方法。
     * @see ErrorCode
     */
    public  void sendMessage(final ConversationType conversationType, final String targetId, final MessageContent content, String pushContent, final IMClient.SendMessageCallback callback) {
        IMLog.write("IMClientHelper","method:sendMessage 11");
        // Content is required here, unlike the insert methods, because mUserInfo may be written
        // onto it below.
        if (conversationType == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(null, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // The sender is filled from mUserInfo only when the content carries none, so a user
        // already set on the content is kept. This changes the caller's own content object before
        // either channel sees it.
        if (content.getUser() == null && mUserInfo != null) {
            content.setUser(mUserInfo);
        }
        // Sending, unlike inserting, goes only to the channel of the active type, not to every
        // connected one.
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendMessage(conversationType, targetId, content, pushContent, new IMClient.SendMessageCallback() {
                @Override
                public void onAttached(Message ahMessage) {
                    if (callback!=null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onSuccess(Message ahMessage) {
                    if (callback != null) {
                        callback.onSuccess(ahMessage);
                    }
                }

                @Override
                public void onError(Message ahMessage, ErrorCode code) {
                    if (callback != null) {
                        callback.onError(ahMessage, code);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            io.rong.imlib.model.Conversation.ConversationType rcType=ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            // No message exists yet at this point, so the error carries a null message.
            if (rcType==null){
                if(callback != null){
                    callback.onError(null, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            io.rong.imlib.model.MessageContent rcContent = ConvertUtil.convertMessageContentAHtoRC(content);
            if (rcContent==null){
                if(callback != null){
                    callback.onError(null, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // The RC send gets null where pushContent would go, so the push text given here
            // reaches only the AH client.
            RongIMClient.getInstance().sendMessage(rcType, targetId, rcContent, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message rcMessage) {
                    // Every RC event is converted back to an AH Message before it reaches the
                    // caller, so callers see one message type whichever channel sent it.
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback!=null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback!=null){
                        callback.onSuccess(ahMessage);
                    }
                }
                @Override
                public void onError(io.rong.imlib.model.Message rcMessage, RongIMClient.ErrorCode errorCode) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    // A null RC error code becomes UNKNOWN_ERROR. The converted message still goes
                    // along with it.
                    ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                    if (errorCode!=null){
                        code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                    }
                    if(callback!=null){
                        callback.onError(ahMessage,code);
                    }
                }
            });
        }
    }


    /**
     * 发送消息。
     *
     * @param ahMessage  消息对象。
     * @param callback 回调方法。
     * @see ErrorCode
     */
    public  void sendMessage(Message ahMessage, final IMClient.SendMessageCallback callback) {
        IMLog.write("IMClientHelper","method:sendMessage 22");
        // A null message still gets a callback, with null as the message argument.
        if (ahMessage == null) {
            if (callback != null) {
                callback.onError(ahMessage, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // This is checked apart from the null message so the caller can tell a missing body
        // (MESSAGE_CONTENT_ERROR) from a missing message (PARAMETER_ERROR).
        if (ahMessage.getContent() == null) {
            if (callback != null) {
                callback.onError(ahMessage, ErrorCode.MESSAGE_CONTENT_ERROR);
            }
            return;
        }
        // This writes the sender into the content of the caller's Message object, so the caller's
        // instance changes too.
        if (ahMessage.getContent().getUser() == null && mUserInfo != null) {
            ahMessage.getContent().setUser(mUserInfo);
        }
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendMessage(ahMessage, new IMClient.SendMessageCallback() {
                // The parameter ahMessage hides the method's argument, so the caller receives
                // whatever message the AH client reports.
                @Override
                public void onAttached(Message ahMessage) {
                    if (callback!=null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onSuccess(Message ahMessage) {
                    if (callback != null) {
                        callback.onSuccess(ahMessage);
                    }
                }

                @Override
                public void onError(Message ahMessage, ErrorCode code) {
                    if (callback != null) {
                        callback.onError(ahMessage, code);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            // If the message cannot be mapped to RC, the caller gets PARAMETER_ERROR together with
            // its own, unconverted message.
            io.rong.imlib.model.Message rcMessage=ConvertUtil.parseMessageAHtoRC(ahMessage);
            if (rcMessage==null){
                if(callback != null){
                    callback.onError(ahMessage, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            RongIMClient.getInstance().sendMessage(rcMessage,null,null,new IRongCallback.ISendMessageCallback(){
                @Override
                public void onAttached(io.rong.imlib.model.Message rcMessage) {
                    // The local ahMessage hides the method's argument. Each RC event reports a
                    // message converted from the RC side, not the object passed in.
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onSuccess(ahMessage);
                    }
                }
                @Override
                public void onError(io.rong.imlib.model.Message rcMessage, RongIMClient.ErrorCode errorCode) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                    if (errorCode!=null){
                        code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                    }
                    if(callback != null){
                        callback.onError(ahMessage, code);
                    }
                }
            });
        }
    }

    /**
     * 发送图片消息。
     *
     * @param conversationType   会话类型。
     * @param targetId           目标 Id
     * @param content            消息内容。
     * @param pushContent        消息发送时的提示消息。
     * @param callback           回调方法。
     * @see ErrorCode
     */
    public  void sendImageMessage(final ConversationType conversationType, final String targetId, MessageContent content, String pushContent, final IMClient.SendImageMessageCallback callback) {
        IMLog.write("IMClientHelper","method:sendImageMessage 11");
        // Type, target and content are all required. A missing one fails before either channel is
        // touched, and no message is reported.
        if (conversationType == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(null, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // As in sendMessage, a missing sender is taken from mUserInfo, which changes the caller's
        // content.
        if (content.getUser() == null && mUserInfo != null) {
            content.setUser(mUserInfo);
        }
        // Image sends also go only to the channel of the active type.
        if (isChannelTypeAHIM()) {
            IMClient.getInstance().sendImageMessage(conversationType,targetId,content,pushContent, new IMClient.SendImageMessageCallback(){
                @Override
                public void onProgress(Message ahMessage, int progress){
                    if(callback!=null){
                        callback.onProgress(ahMessage,progress);
                    }
                }

                @Override
                public void onError(Message ahMessage, ErrorCode code){
                    if(callback!=null){
                        callback.onError(ahMessage,code);
                    }
                }

                @Override
                public void onSuccess(Message ahMessage){
                    if(callback!=null){
                        callback.onSuccess(ahMessage);
                    }
                }

                @Override
                public void onAttached(Message ahMessage){
                    if (callback!=null){
                        callback.onAttached(ahMessage);
                    }
                }
            });
        }
        if (isChannelTypeRCIM()) {
            // Conversion failures before the RC send report a null message, because nothing has
            // been attached yet.
            io.rong.imlib.model.Conversation.ConversationType rcType=ConvertUtil.convertConversationTypeAHtoRC(conversationType);
            if (rcType==null){
                if(callback != null){
                    callback.onError(null, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            io.rong.imlib.model.MessageContent rcContent = ConvertUtil.convertMessageContentAHtoRC(content);
            if (rcContent==null){
                if(callback != null){
                    callback.onError(null, ErrorCode.PARAMETER_ERROR);
                }
                return;
            }
            // Nulls take the place of push data, so pushContent reaches only the AH client here
            // too.
            RongIMClient.getInstance().sendImageMessage(rcType, targetId, rcContent, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onAttached(ahMessage);
                    }
                }
                @Override
                public void onError(io.rong.imlib.model.Message rcMessage, RongIMClient.ErrorCode errorCode) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    // A null RC error code becomes UNKNOWN_ERROR.
                    ErrorCode code=ErrorCode.UNKNOWN_ERROR;
                    if (errorCode!=null){
                        code=ErrorCode.getErrorCodeForRC(errorCode.getValue(),errorCode.getMessage());
                    }
                    if(callback != null){
                        callback.onError(ahMessage,code);
                    }
                }
                @Override
                public void onSuccess(io.rong.imlib.model.Message rcMessage) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onSuccess(ahMessage);
                    }
                }
                @Override
                public void onProgress(io.rong.imlib.model.Message rcMessage, int i) {
                    Message ahMessage = ConvertUtil.parseMessageRCtoAH(rcMessage);
                    if(callback != null){
                        callback.onProgress(ahMessage,i);
                    }
                }
            });
        }
    }
}
