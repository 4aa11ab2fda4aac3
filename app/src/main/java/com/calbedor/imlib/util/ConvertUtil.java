/*
 * Static converters map the app's AH messaging model to and from the RC model of the io.rong SDK.
 * Outgoing data goes AH to RC: message content, whole messages, conversation type, sent and
 * received status, and notification status. Incoming messages, conversations, recalls, group
 * notices and user info go RC to AH. Text, image and voice bodies are rebuilt field by field,
 * while other content is passed through or cast, because the AH content type is itself a subtype
 * of the RC content type. Most converters return null for null input, and the list converters call
 * the single-item converters and drop their null results.
 */
package com.calbedor.imlib.util;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.MessageDirection;
import com.calbedor.imlib.message.Conversation;
import com.calbedor.imlib.message.GroupNotificationMessage;
import com.calbedor.imlib.message.ImageMessage;
import com.calbedor.imlib.message.MentionedInfo;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.RecallMessage;
import com.calbedor.imlib.message.TextMessage;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.message.VoiceMessage;

import io.rong.imlib.model.UnknownMessage;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has only static methods and no fields, so the converters share no state and may be
 * called in any order or from any caller without setup.
 */
public class ConvertUtil {

    /**
     * 将AH消息内容转换为RC的消息体
     *
     * @param ahMessageContent AH的消息内容
     * @return RC的消息体
     */
    public static io.rong.imlib.model.MessageContent convertMessageContentAHtoRC(MessageContent ahMessageContent) {

        // Stays null when the input is null, and that null is what the method then returns.
        io.rong.imlib.model.MessageContent rcMessageContent = null;
        if (ahMessageContent != null) {

            // The assignment to rcMessageContent comes before the setters, so each setter that
            // follows mutates the object that will be returned.
            if (ahMessageContent instanceof TextMessage) {
                TextMessage ahTextMessage = (TextMessage) ahMessageContent;
                io.rong.message.TextMessage rcTextMessage = new io.rong.message.TextMessage(ahTextMessage.getContent());
                rcMessageContent = rcTextMessage;
                rcTextMessage.setExtra(ahTextMessage.getExtra());
            } else if (ahMessageContent instanceof ImageMessage) {
                ImageMessage ahImageMessage = (ImageMessage) ahMessageContent;
                io.rong.message.ImageMessage rcImageMessage = new io.rong.message.ImageMessage();
                rcMessageContent = rcImageMessage;
                // The AH content string is stored in the RC base64 field, and a non-empty local
                // path becomes both the thumbnail URI and the local URI.
                rcImageMessage.setBase64(ahImageMessage.getContent());
                // TextUtils.isEmpty is true for both null and "", so either one leaves the local
                // and remote URIs unset instead of parsing a blank path.
                if (!TextUtils.isEmpty(ahImageMessage.getLocalPath())) {
                    rcImageMessage.setThumUri(Uri.parse(ahImageMessage.getLocalPath()));
                    rcImageMessage.setLocalUri(Uri.parse(ahImageMessage.getLocalPath()));
                }
                if (!TextUtils.isEmpty(ahImageMessage.getUrl())) {
                    rcImageMessage.setRemoteUri(Uri.parse(ahImageMessage.getUrl()));
                }
                rcImageMessage.setExtra(ahImageMessage.getExtra());
            } else if (ahMessageContent instanceof VoiceMessage) {
                VoiceMessage ahVoiceMessage = (VoiceMessage) ahMessageContent;
                // The voice body is created with a null URI, the duration is then set again, and
                // the AH content string goes into the base64 field.
                io.rong.message.VoiceMessage rcVoiceMessage = io.rong.message.VoiceMessage.obtain(null, ahVoiceMessage.getDuration());
                rcMessageContent = rcVoiceMessage;
                rcVoiceMessage.setDuration(ahVoiceMessage.getDuration());
                rcVoiceMessage.setBase64(ahVoiceMessage.getContent());
                rcVoiceMessage.setExtra(ahVoiceMessage.getExtra());
            } else {
                // Any other content is returned as the same object, which compiles only because
                // the AH content type extends the RC one. The user and mention blocks below
                // therefore write onto the caller's own object.
                rcMessageContent = ahMessageContent;
            }

            // 转换发送者用户信息
            if (rcMessageContent != null && ahMessageContent != null && ahMessageContent.getUser() != null) {
                UserInfo ahUserInfo = ahMessageContent.getUser();
                io.rong.imlib.model.UserInfo rcUserInfo = new io.rong.imlib.model.UserInfo(ahUserInfo.getId(), ahUserInfo.getName(), ahUserInfo.getPortrait() != null ? Uri.parse(ahUserInfo.getPortrait()) : null);
                rcMessageContent.setUserInfo(rcUserInfo);
            }

            // 转换@人信息
            if (rcMessageContent != null && ahMessageContent != null && ahMessageContent.getAt() != null) {
                MentionedInfo ahMentionedInfo = ahMessageContent.getAt();

                io.rong.imlib.model.MentionedInfo rcMentionedInfo = new io.rong.imlib.model.MentionedInfo();
                // AH mention type 1 maps to ALL, 2 to PART with a list of ids, and any other value
                // to NONE.
                if (ahMentionedInfo.getType() == 1) {
                    rcMentionedInfo.setType(io.rong.imlib.model.MentionedInfo.MentionedType.ALL);
                } else if (ahMentionedInfo.getType() == 2) {
                    rcMentionedInfo.setType(io.rong.imlib.model.MentionedInfo.MentionedType.PART);
                    // Integer ids become strings, so {12, 34} yields ["12", "34"]. A null or empty
                    // array still sets an empty list, never null.
                    List<String> mentionedIds = new ArrayList<>();
                    int[] userIds = ahMentionedInfo.getUserIds();
                    if (userIds != null && userIds.length > 0){
                        for (int i = 0; i < userIds.length; i++){
                            mentionedIds.add(String.valueOf(userIds[i]));
                        }
                    }
                    rcMentionedInfo.setMentionedUserIdList(mentionedIds);
                } else {
                    rcMentionedInfo.setType(io.rong.imlib.model.MentionedInfo.MentionedType.NONE);
                }
                rcMessageContent.setMentionedInfo(rcMentionedInfo);
            }

        }

        return rcMessageContent;

    }

    /**
     * 转换会话类型
     *
     * @param ahConversationType AH的会话类型
     * @return RC的会话类型
     */
    public static io.rong.imlib.model.Conversation.ConversationType convertConversationTypeAHtoRC(ConversationType ahConversationType) {

        // PERIODICAL is sent as RC PRIVATE. A null or any other AH type falls through every branch
        // and returns null.
        io.rong.imlib.model.Conversation.ConversationType rcConversationType = null;
        if (ahConversationType == ConversationType.PRIVATE) {
            rcConversationType = io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
        } else if (ahConversationType == ConversationType.GROUP) {
            rcConversationType = io.rong.imlib.model.Conversation.ConversationType.GROUP;
        } else if (ahConversationType == ConversationType.PERIODICAL) {
            rcConversationType = io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
        }
        return rcConversationType;

    }

    /**
     * 转换消息发送状态
     *
     * @param ahSentStatus AH的消息发送状态
     * @return RC的消息发送状态
     */
    public static io.rong.imlib.model.Message.SentStatus convertSentStatusAHtoRC(Message.SentStatus ahSentStatus) {

        // AH SUCCESS corresponds to RC SENT. A null or unmatched status returns null.
        io.rong.imlib.model.Message.SentStatus sentStatus = null;
        if (ahSentStatus == Message.SentStatus.SENDING) {
            sentStatus = io.rong.imlib.model.Message.SentStatus.SENDING;
        } else if (ahSentStatus == Message.SentStatus.SUCCESS) {
            sentStatus = io.rong.imlib.model.Message.SentStatus.SENT;
        } else if (ahSentStatus == Message.SentStatus.FAILED) {
            sentStatus = io.rong.imlib.model.Message.SentStatus.FAILED;
        }
        return sentStatus;

    }

    /**
     * 转换消息接收状态
     *
     * @param ahReceivedStatus AH的消息接收状态
     * @return RC的消息接收状态
     */
    public static io.rong.imlib.model.Message.ReceivedStatus convertReceivedStatusAHtoRC(Message.ReceivedStatus ahReceivedStatus) {

        // The RC received status is built from an integer flag: READ uses 1 and UNREAD uses 0. Any
        // other input, including null, returns null.
        io.rong.imlib.model.Message.ReceivedStatus receivedStatus = null;
        if (ahReceivedStatus == Message.ReceivedStatus.READ) {
            receivedStatus = new io.rong.imlib.model.Message.ReceivedStatus(1);
        } else if (ahReceivedStatus == Message.ReceivedStatus.UNREAD) {
            receivedStatus = new io.rong.imlib.model.Message.ReceivedStatus(0);
        }
        return receivedStatus;

    }

    /**
     * 解析群通知消息
     *
     * @param rcGroupNotificationMessage RC的群通知消息
     * @return AH的群通知消息
     */
    public static GroupNotificationMessage parseGroupNotificationMessageRCtoAH(io.rong.message.GroupNotificationMessage rcGroupNotificationMessage) {

        // Operator id, operation, data and message text are passed to the AH factory in that
        // order, and null input returns null.
        return rcGroupNotificationMessage != null ? GroupNotificationMessage.obtain(rcGroupNotificationMessage.getOperatorUserId(), rcGroupNotificationMessage.getOperation(), rcGroupNotificationMessage.getData(), rcGroupNotificationMessage.getMessage()) : null;

    }

    /**
     * 转化会话通知状态
     *
     * @param ahNotificationStatus AH的会话通知状态
     * @return RC的会话通知状态
     */
    public static io.rong.imlib.model.Conversation.ConversationNotificationStatus parseNotificationStatusAHtoRC(Conversation.NotificationStatus ahNotificationStatus) {

        // A null or unmatched status falls back to NOTIFY, so this method never returns null.
        if (ahNotificationStatus == Conversation.NotificationStatus.NOTIFY) {
            return io.rong.imlib.model.Conversation.ConversationNotificationStatus.NOTIFY;
        } else if (ahNotificationStatus == Conversation.NotificationStatus.DO_NOT_DISTURB) {
            return io.rong.imlib.model.Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else {
            return io.rong.imlib.model.Conversation.ConversationNotificationStatus.NOTIFY;
        }

    }

    /**
     * 转换会话通知状态
     *
     * @param rcNotificationStatus RC的会话通知状态
     * @return AH的会话通知状态
     */
    public static Conversation.NotificationStatus convertNotificationStatusRCtoAH(io.rong.imlib.model.Conversation.ConversationNotificationStatus rcNotificationStatus) {

        // This mirrors parseNotificationStatusAHtoRC: a null or unmatched RC status becomes
        // NOTIFY, so the result is never null.
        if (rcNotificationStatus == io.rong.imlib.model.Conversation.ConversationNotificationStatus.NOTIFY) {
            return Conversation.NotificationStatus.NOTIFY;
        } else if (rcNotificationStatus == io.rong.imlib.model.Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            return Conversation.NotificationStatus.DO_NOT_DISTURB;
        } else {
            return Conversation.NotificationStatus.NOTIFY;
        }

    }

    /**
     * 转换撤回消息
     *
     * @param rcRecallNotificationMessage RC的撤回消息
     * @return AH的撤回消息
     */
    public static RecallMessage parseRecallMessageRCtoAH(RecallNotificationMessage rcRecallNotificationMessage) {
        // Only the recall time, the operator id and the original object name are carried over.
        // parseMessageRCtoAH and parseConversationRCtoAH build the same three fields inline.
        if (null != rcRecallNotificationMessage) {
            RecallMessage recall = new RecallMessage();
            recall.setRecallTime(rcRecallNotificationMessage.getRecallTime());
            recall.setOperatorId(rcRecallNotificationMessage.getOperatorId());
            recall.setOriginalMsgType(rcRecallNotificationMessage.getOriginalObjectName());
            return recall;
        }
        return null;
    }

    /**
     * 将AH的消息转换为RC的消息
     *
     * @param ahMessage AH的消息
     * @return RC的消息
     */
    public static io.rong.imlib.model.Message parseMessageAHtoRC(Message ahMessage) {

        // The message, its object name and its content must all be non-null, or nothing is built
        // and null is returned. This check also makes the later getContent() calls non-null.
        if (ahMessage != null && ahMessage.getObjectName() != null && ahMessage.getContent() != null) {

            io.rong.imlib.model.Message rcMessage = new io.rong.imlib.model.Message();
            // set conversationType
            if (ahMessage.getConversationType() == ConversationType.PRIVATE) {
                // This repeats the mapping of convertConversationTypeAHtoRC, but here an unmapped
                // type aborts the whole message with null instead of returning a null type.
                rcMessage.setConversationType(io.rong.imlib.model.Conversation.ConversationType.PRIVATE);
            } else if (ahMessage.getConversationType() == ConversationType.GROUP) {
                rcMessage.setConversationType(io.rong.imlib.model.Conversation.ConversationType.GROUP);
            } else if (ahMessage.getConversationType() == ConversationType.PERIODICAL) {
                rcMessage.setConversationType(io.rong.imlib.model.Conversation.ConversationType.PRIVATE);
            } else {
                return null;
            }
            // Target id, message id, UId and sender id are copied as they stand. Only the id needs
            // a cast to fit the RC setter.
            rcMessage.setTargetId(ahMessage.getTargetId());

            rcMessage.setMessageId((int) ahMessage.getMessageId());
            rcMessage.setUId(ahMessage.getMessageUId());

            // set messageDirection
            if (ahMessage.getMessageDirection() == MessageDirection.SEND) {
                // A null or other direction leaves the RC direction unset instead of failing the
                // conversion.
                rcMessage.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
            } else if (ahMessage.getMessageDirection() == MessageDirection.RECEIVE) {
                rcMessage.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
            }

            rcMessage.setSenderUserId(ahMessage.getSenderUserId());

            if (ahMessage.getReceivedStatus() == Message.ReceivedStatus.READ) {
                // Uses the same 1-for-READ and 0-for-UNREAD flags as convertReceivedStatusAHtoRC.
                // Any other status leaves the RC received status unset.
                rcMessage.setReceivedStatus(new io.rong.imlib.model.Message.ReceivedStatus(1));
            } else if (ahMessage.getReceivedStatus() == Message.ReceivedStatus.UNREAD) {
                rcMessage.setReceivedStatus(new io.rong.imlib.model.Message.ReceivedStatus(0));
            }

            // set sentStatus
            if (ahMessage.getSentStatus() == Message.SentStatus.SENDING) {
                // This has the same mapping as convertSentStatusAHtoRC, with SUCCESS becoming
                // SENT. An unmatched status leaves the RC sent status unset rather than returning
                // null.
                rcMessage.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENDING);
            } else if (ahMessage.getSentStatus() == Message.SentStatus.SUCCESS) {
                rcMessage.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
            } else if (ahMessage.getSentStatus() == Message.SentStatus.FAILED) {
                rcMessage.setSentStatus(io.rong.imlib.model.Message.SentStatus.FAILED);
            }

            rcMessage.setReceivedTime(ahMessage.getReceivedTime());
            rcMessage.setSentTime(ahMessage.getSentTime());

            // Each built branch also sets a fixed RC object name for its type. As a result, the AH
            // object name survives only in the pass-through branch at the end.
            if (ahMessage.getContent() instanceof TextMessage) {
                TextMessage ahTextMessage = (TextMessage) ahMessage.getContent();
                io.rong.message.TextMessage rcTextMessage = new io.rong.message.TextMessage(ahTextMessage.getContent());
                rcTextMessage.setExtra(ahTextMessage.getExtra());
                UserInfo ahUserInfo = ahTextMessage.getUser();
                if (ahUserInfo != null) {
                    io.rong.imlib.model.UserInfo rcUserInfo = new io.rong.imlib.model.UserInfo(ahUserInfo.getId(), ahUserInfo.getName(), ahUserInfo.getPortrait() != null ? Uri.parse(ahUserInfo.getPortrait()) : null);
                    rcTextMessage.setUserInfo(rcUserInfo);
                }

                rcMessage.setContent(rcTextMessage);
                rcMessage.setObjectName("RC:TxtMsg");

            } else if (ahMessage.getContent() instanceof ImageMessage) {

                ImageMessage ahImageMessage = (ImageMessage) ahMessage.getContent();
                // The local path is carried onto the RC image as both thumbnail and local URI,
                // and the AH url as the remote URI, as in convertMessageContentAHtoRC.
                Uri localUri = ahImageMessage.getLocalPath() != null ? Uri.parse(ahImageMessage.getLocalPath()) : null;
                // The same parsed Uri, or null when there is no local path, is passed as both
                // arguments to the factory.
                io.rong.message.ImageMessage rcImageMessage = io.rong.message.ImageMessage.obtain(localUri, localUri);
                if (!TextUtils.isEmpty(ahImageMessage.getUrl())) {
                    rcImageMessage.setRemoteUri(Uri.parse(ahImageMessage.getUrl()));
                }
                rcImageMessage.setBase64(ahImageMessage.getContent());
                rcImageMessage.setExtra(ahImageMessage.getExtra());
                UserInfo ahUserInfo = ahImageMessage.getUser();
                if (ahUserInfo != null) {
                    io.rong.imlib.model.UserInfo rcUserInfo = new io.rong.imlib.model.UserInfo(ahUserInfo.getId(), ahUserInfo.getName(), ahUserInfo.getPortrait() != null ? Uri.parse(ahUserInfo.getPortrait()) : null);
                    rcImageMessage.setUserInfo(rcUserInfo);
                }

                rcMessage.setContent(rcImageMessage);
                rcMessage.setObjectName("RC:ImgMsg");


            } else if (ahMessage.getContent() instanceof VoiceMessage) {


                VoiceMessage ahVoiceMessage = (VoiceMessage) ahMessage.getContent();
                // As in convertMessageContentAHtoRC, the voice body starts with a null URI and
                // carries the AH content in its base64 field.
                io.rong.message.VoiceMessage rcVoiceMessage = io.rong.message.VoiceMessage.obtain(null, ahVoiceMessage.getDuration());
                rcVoiceMessage.setDuration(ahVoiceMessage.getDuration());
                rcVoiceMessage.setBase64(ahVoiceMessage.getContent());
                rcVoiceMessage.setExtra(ahVoiceMessage.getExtra());
                UserInfo ahUserInfo = ahVoiceMessage.getUser();
                if (ahUserInfo != null) {
                    io.rong.imlib.model.UserInfo rcUserInfo = new io.rong.imlib.model.UserInfo(ahUserInfo.getId(), ahUserInfo.getName(), ahUserInfo.getPortrait() != null ? Uri.parse(ahUserInfo.getPortrait()) : null);
                    rcVoiceMessage.setUserInfo(rcUserInfo);
                }

                rcMessage.setContent(rcVoiceMessage);
                rcMessage.setObjectName("RC:VcMsg");


            } else {
                // This cast succeeds because the AH content type extends the RC one, so the same
                // content object is shared with the RC message. The AH object name is kept here.
                rcMessage.setContent((io.rong.imlib.model.MessageContent) ahMessage.getContent());
                rcMessage.setObjectName(ahMessage.getObjectName());
            }

            // set extra
            rcMessage.setExtra(ahMessage.getExtra());

            // set userInfo
            UserInfo ahUserInfo = ahMessage.getContent().getUser();
            // This block covers every branch, including the pass-through one. For text, image and
            // voice it replaces the UserInfo set inside the branch with one built from the same AH
            // user.
            if (ahUserInfo != null) {
                io.rong.imlib.model.UserInfo rcUserInfo = new
                        io.rong.imlib.model.UserInfo(ahUserInfo.getId(), ahUserInfo.getName(), ahUserInfo.getPortrait() != null
                        ? Uri.parse(ahUserInfo.getPortrait()) : null);
                // The check guards the setUserInfo call on rcMessage's content.
                if (rcMessage.getContent() != null) {
                    rcMessage.getContent().setUserInfo(rcUserInfo);
                }
            }

            // set mentionedInfo
            if (ahMessage.getContent() != null && ahMessage.getContent().getAt() != null) {
                // The mention mapping is the same as in convertMessageContentAHtoRC: 1 becomes
                // ALL, 2 becomes PART with stringified ids, and anything else becomes NONE.
                MentionedInfo ahMentionedInfo = ahMessage.getContent().getAt();

                io.rong.imlib.model.MentionedInfo rcMentionedInfo = new io.rong.imlib.model.MentionedInfo();
                if (ahMentionedInfo.getType() == 1) {
                    rcMentionedInfo.setType(io.rong.imlib.model.MentionedInfo.MentionedType.ALL);
                } else if (ahMentionedInfo.getType() == 2) {
                    rcMentionedInfo.setType(io.rong.imlib.model.MentionedInfo.MentionedType.PART);
                    List<String> mentionedIds = new ArrayList<>();
                    int[] userIds = ahMentionedInfo.getUserIds();
                    if (userIds != null && userIds.length > 0) {
                        for (int i = 0; i < userIds.length; i++) {
                            mentionedIds.add(String.valueOf(userIds[i]));
                        }
                    }
                    // With type 2 and no ids, an empty list is set, so PART is never paired with a
                    // null list.
                    rcMentionedInfo.setMentionedUserIdList(mentionedIds);
                } else {
                    rcMentionedInfo.setType(io.rong.imlib.model.MentionedInfo.MentionedType.NONE);
                }
                // The mention info lands on whichever RC content the branches above assigned.
                if (rcMessage.getContent() != null) {
                    rcMessage.getContent().setMentionedInfo(rcMentionedInfo);
                }
            }

            return rcMessage;
        } else {
            return null;
        }
    }

    /**
     * 转换消息列表
     *
     * @param rcMessageList RC的消息列表
     * @return AH的消息列表
     */
    public static List<Message> parseMessageListRCtoAH(List<io.rong.imlib.model.Message> rcMessageList) {
        // Null input returns null, not an empty list. Items that convert to null are skipped and
        // order is kept, so three messages with one unsupported type yield a list of two.
        List<Message> ahMessageList = null;
        if (rcMessageList != null) {
            ahMessageList = new ArrayList<>();
            for (int i = 0; i < rcMessageList.size(); i++) {
                Message ahMessage = parseMessageRCtoAH(rcMessageList.get(i));
                if (ahMessage != null) {
                    ahMessageList.add(ahMessage);
                }
            }
        }

        return ahMessageList;
    }

    /**
     * 转换消息
     *
     * @param rcMessage RC的消息
     * @return AH的消息
     */
    public static Message parseMessageRCtoAH(io.rong.imlib.model.Message rcMessage) {

        // The same three non-null checks apply as in parseMessageAHtoRC. Failing any one returns
        // null, which the list converter drops.
        if (rcMessage != null && rcMessage.getObjectName() != null && rcMessage.getContent() != null) {
            Message ahMessage = new Message();
            // set conversationType
            if (rcMessage.getConversationType() == io.rong.imlib.model.Conversation.ConversationType.PRIVATE) {
                // 以public开头的私聊会话归为公众号类型
                if (!rcMessage.getTargetId().startsWith("public")) {
                    // For example, target "public_news" maps to PERIODICAL and "u100" maps to
                    // PRIVATE. This is the reverse of the AH-to-RC direction, where PERIODICAL is
                    // sent as PRIVATE.
                    ahMessage.setConversationType(ConversationType.PRIVATE);
                } else {
                    ahMessage.setConversationType(ConversationType.PERIODICAL);
                }
            } else if (rcMessage.getConversationType() == io.rong.imlib.model.Conversation.ConversationType.GROUP) {
                ahMessage.setConversationType(ConversationType.GROUP);
            } else {
                // Any RC type other than PRIVATE and GROUP drops the message by returning null.
                return null;
            }

            ahMessage.setTargetId(rcMessage.getTargetId());

            ahMessage.setMessageId(rcMessage.getMessageId());

            // set messageDirection
            if (rcMessage.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND) {
                ahMessage.setMessageDirection(MessageDirection.SEND);
            } else if (rcMessage.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.RECEIVE) {
                ahMessage.setMessageDirection(MessageDirection.RECEIVE);
            }

            ahMessage.setSenderUserId(rcMessage.getSenderUserId());

            // isRead() reduces the RC flag to two AH states, so any unread state becomes UNREAD.
            if (rcMessage.getReceivedStatus().isRead()) {
                ahMessage.setReceivedStatus(Message.ReceivedStatus.READ);
            } else {
                ahMessage.setReceivedStatus(Message.ReceivedStatus.UNREAD);
            }

            // set sentStatus
            if (rcMessage.getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENDING) {
                ahMessage.setSentStatus(Message.SentStatus.SENDING);
            } else if (rcMessage.getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENT) {
                ahMessage.setSentStatus(Message.SentStatus.SUCCESS);
            } else if (rcMessage.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {
                ahMessage.setSentStatus(Message.SentStatus.FAILED);
            } else {
                // Any other RC sent status, including null, is reported as SUCCESS, so the AH
                // message always has a sent status.
                ahMessage.setSentStatus(Message.SentStatus.SUCCESS);
            }

            ahMessage.setReceivedTime(rcMessage.getReceivedTime());
            ahMessage.setSentTime(rcMessage.getSentTime());

            // Each recognised RC type is rebuilt as an AH type and tagged with a fixed AH object
            // name, which replaces the RC object name in every branch but the last.
            if (rcMessage.getContent() instanceof io.rong.message.TextMessage) {

                io.rong.message.TextMessage rcTextMessage = (io.rong.message.TextMessage) rcMessage.getContent();
                TextMessage ahTextMessage = new TextMessage();
                ahTextMessage.setContent(rcTextMessage.getContent());
                ahTextMessage.setExtra(rcTextMessage.getExtra());

                ahMessage.setObjectName("ac_text");
                ahMessage.setContent(ahTextMessage);

            } else if (rcMessage.getContent() instanceof io.rong.message.ImageMessage) {

                io.rong.message.ImageMessage rcImageMessage = (io.rong.message.ImageMessage) rcMessage.getContent();
                ImageMessage ahImageMessage = new ImageMessage();
                ahImageMessage.setContent(rcImageMessage.getBase64());
                if (rcImageMessage.getThumUri() != null) {
                    // The local path is taken from the thumbnail URI here, whereas
                    // parseConversationRCtoAH takes it from the local URI.
                    ahImageMessage.setLocalPath(rcImageMessage.getThumUri().toString());
                }
                if (rcImageMessage.getRemoteUri() != null) {
                    ahImageMessage.setUrl(rcImageMessage.getRemoteUri().toString());
                }
                ahImageMessage.setExtra(rcImageMessage.getExtra());

                ahMessage.setObjectName("ac_img");
                ahMessage.setContent(ahImageMessage);

            } else if (rcMessage.getContent() instanceof RecallNotificationMessage) {
                RecallNotificationMessage rcRecallNotificationMessage = (RecallNotificationMessage) rcMessage.getContent();
                // These are the same three fields that parseRecallMessageRCtoAH copies.
                RecallMessage ahRecallMessage = new RecallMessage();
                ahRecallMessage.setRecallTime(rcRecallNotificationMessage.getRecallTime());
                ahRecallMessage.setOperatorId(rcRecallNotificationMessage.getOperatorId());
                ahRecallMessage.setOriginalMsgType(rcRecallNotificationMessage.getOriginalObjectName());

                ahMessage.setObjectName("ac_recallMessage");
                ahMessage.setContent(ahRecallMessage);
            } else if (rcMessage.getContent() instanceof io.rong.message.GroupNotificationMessage) {
                io.rong.message.GroupNotificationMessage rcGroupNotificationMessage = (io.rong.message.GroupNotificationMessage) rcMessage.getContent();
                GroupNotificationMessage ahGroupNotificationMessage = GroupNotificationMessage.obtain(rcGroupNotificationMessage.getOperatorUserId(),
                        rcGroupNotificationMessage.getOperation(), rcGroupNotificationMessage.getData(), rcGroupNotificationMessage.getMessage());

                ahMessage.setObjectName("ac_grpntf");
                ahMessage.setContent(ahGroupNotificationMessage);

            } else if (rcMessage.getContent() instanceof io.rong.message.VoiceMessage) {
                io.rong.message.VoiceMessage rcVoiceMessage = (io.rong.message.VoiceMessage) rcMessage.getContent();
                VoiceMessage ahVoiceMessage = new VoiceMessage();
                ahVoiceMessage.setDuration(rcVoiceMessage.getDuration());
                ahVoiceMessage.setContent(rcVoiceMessage.getBase64());
                ahVoiceMessage.setExtra(rcVoiceMessage.getExtra());

                ahMessage.setObjectName("ac_voice");
                ahMessage.setContent(ahVoiceMessage);

            } else if (rcMessage.getContent() instanceof UnknownMessage) {
                UnknownMessage rcUnknownMessage = (UnknownMessage) rcMessage.getContent();
                // No fields of the RC unknown content are copied; the AH message gets a fresh,
                // empty unknown content.
                com.calbedor.imlib.message.UnknownMessage ahUnknownMessage = new com.calbedor.imlib.message.UnknownMessage();

                ahMessage.setObjectName("ac_unknown");
                ahMessage.setContent(ahUnknownMessage);
            } else {
                try {
                    // The object name is set before the cast. If the cast throws, the stack trace
                    // is printed and the partly built message is discarded by returning null.
                    // Content that is already an AH subtype passes through as the same object.
                    ahMessage.setObjectName(rcMessage.getObjectName());
                    // 此处会有类型转不正确的异常
                    ahMessage.setContent((com.calbedor.imlib.message.MessageContent) rcMessage.getContent());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // set userInfo
            io.rong.imlib.model.UserInfo rcUserInfo = rcMessage.getContent().getUserInfo();
            // User info is read from the original RC content and written onto the new AH content,
            // so content must already be set above. A missing portrait becomes "" rather than
            // null.
            if (rcUserInfo != null) {
                UserInfo ahUserInfo = new UserInfo(rcUserInfo.getUserId(), rcUserInfo.getName(), rcUserInfo.getPortraitUri() != null ? rcUserInfo.getPortraitUri().toString() : "");
                if (ahMessage.getContent() != null) {
                    ahMessage.getContent().setUser(ahUserInfo);
                }
            }

            // set mentionInfo
            io.rong.imlib.model.MentionedInfo rcMentionedInfo = rcMessage.getContent().getMentionedInfo();
            if (rcMentionedInfo != null) {
                MentionedInfo ahMentionedInfo = new MentionedInfo();
                // ALL becomes 1 and PART becomes 2. Any other RC type, including NONE, never calls
                // setType.
                if (rcMentionedInfo.getType() == io.rong.imlib.model.MentionedInfo.MentionedType.ALL) {
                    ahMentionedInfo.setType(1);
                } else if (rcMentionedInfo.getType() == io.rong.imlib.model.MentionedInfo.MentionedType.PART) {
                    ahMentionedInfo.setType(2);
                    List<String> mentionedIds = rcMentionedInfo.getMentionedUserIdList();
                    if (mentionedIds == null || mentionedIds.isEmpty()) {
                        // do nothing
                    } else {
                        // Ids are parsed back to ints. A non-numeric id prints its stack trace and
                        // leaves its slot at 0, so ["12", "x"] gives {12, 0}. A null or empty list
                        // never sets user ids.
                        int[] userIds = new int[mentionedIds.size()];
                        for (int i = 0; i < mentionedIds.size(); i++) {
                            String idStr = mentionedIds.get(i);
                            try {
                                userIds[i] = Integer.parseInt(idStr);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        ahMentionedInfo.setUserIds(userIds);
                    }
                }
                // Every branch that reaches this point has set a non-null AH content, because the
                // RC content was checked at the top and the cast keeps a non-null reference
                // non-null.
                ahMessage.getContent().setAt(ahMentionedInfo);
            }

            // The RC UId maps back to the AH message UId, which is the reverse of setUId in
            // parseMessageAHtoRC.
            ahMessage.setMessageUId(rcMessage.getUId());
            ahMessage.setExtra(rcMessage.getExtra());

            // Every message converted here gets the same fixed string as both marker and source.
            ahMessage.setMarker("RongCloud");
            ahMessage.setSource("RongCloud");
            return ahMessage;
        } else {
            return null;
        }

    }

    /**
     * 转换会话
     *
     * @param rcConversationList RC会话列表
     * @return AH会话列表
     */
    public static List<Conversation> parseConversationListRCtoAH(List<io.rong.imlib.model.Conversation> rcConversationList) {
        // Null input returns null. Conversations that convert to null, such as unsupported types
        // or failed casts, are skipped while order is kept.
        List<Conversation> ahConversationList = null;
        if (rcConversationList != null) {
            ahConversationList = new ArrayList<>();
            for (int i = 0; i < rcConversationList.size(); i++) {
                Conversation ahConversation = parseConversationRCtoAH(rcConversationList.get(i));
                if (ahConversation != null) {
                    ahConversationList.add(ahConversation);
                }
            }
        }

        return ahConversationList;
    }

    /**
     * 转换会话
     *
     * @param rcConversation RC会话
     * @return AH会话
     */
    public static Conversation parseConversationRCtoAH(io.rong.imlib.model.Conversation rcConversation) {

        // Stays null only for null input; every other exit either returns this object or returns
        // null directly.
        Conversation ahConversation = null;
        if (rcConversation != null) {
            ahConversation = new Conversation();
            // set conversationType
            if (rcConversation.getConversationType() == io.rong.imlib.model.Conversation.ConversationType.PRIVATE) {
                // A private conversation with a null target id continues with its type never set,
                // while an unmapped conversation type returns null.
                if (rcConversation.getTargetId() != null) {
                    // 以public开头的私聊会话归为公众号类型
                    if (!rcConversation.getTargetId().startsWith("public")) {
                        ahConversation.setConversationType(ConversationType.PRIVATE);
                    } else {
                        ahConversation.setConversationType(ConversationType.PERIODICAL);
                    }
                }
            } else if (rcConversation.getConversationType() == io.rong.imlib.model.Conversation.ConversationType.GROUP) {
                ahConversation.setConversationType(ConversationType.GROUP);
            } else {
                return null;
            }

            ahConversation.setTargetId(rcConversation.getTargetId());

            ahConversation.setSentTime(rcConversation.getSentTime());
            ahConversation.setReceivedTime(rcConversation.getReceivedTime());

            // The latest message may be null. In that case no instanceof check matches, the
            // fallback cast of null succeeds, and the last message stays null.
            if (rcConversation.getLatestMessage() instanceof io.rong.message.TextMessage) {

                io.rong.message.TextMessage rcTextMessage = (io.rong.message.TextMessage) rcConversation.getLatestMessage();
                TextMessage ahTextMessage = new TextMessage();
                ahTextMessage.setContent(rcTextMessage.getContent());
                ahTextMessage.setExtra(rcTextMessage.getExtra());

                ahConversation.setObjectName("ac_text");
                ahConversation.setLastMessage(ahTextMessage);

            } else if (rcConversation.getLatestMessage() instanceof io.rong.message.ImageMessage) {

                io.rong.message.ImageMessage rcImageMessage = (io.rong.message.ImageMessage) rcConversation.getLatestMessage();
                ImageMessage ahImageMessage = new ImageMessage();
                ahImageMessage.setContent(rcImageMessage.getBase64());
                // Here the local path comes from the local URI, not the thumbnail URI used in
                // parseMessageRCtoAH.
                if (rcImageMessage.getLocalUri() != null) {
                    ahImageMessage.setLocalPath(rcImageMessage.getLocalUri().toString());
                }
                if (rcImageMessage.getRemoteUri() != null) {
                    ahImageMessage.setUrl(rcImageMessage.getRemoteUri().toString());
                }
                ahImageMessage.setExtra(rcImageMessage.getExtra());

                ahConversation.setObjectName("ac_img");
                ahConversation.setLastMessage(ahImageMessage);

            } else if (rcConversation.getLatestMessage() instanceof io.rong.message.VoiceMessage) {

                io.rong.message.VoiceMessage rcVoiceMessage = (io.rong.message.VoiceMessage) rcConversation.getLatestMessage();
                VoiceMessage ahVoiceMessage = new VoiceMessage();
                ahVoiceMessage.setDuration(rcVoiceMessage.getDuration());
                ahVoiceMessage.setContent(rcVoiceMessage.getBase64());
                ahVoiceMessage.setExtra(rcVoiceMessage.getExtra());

                ahConversation.setObjectName("ac_voice");
                ahConversation.setLastMessage(ahVoiceMessage);

            } else if (rcConversation.getLatestMessage() instanceof RecallNotificationMessage) {
                RecallNotificationMessage rcRecallNotificationMessage = (RecallNotificationMessage) rcConversation.getLatestMessage();
                // These are the same three recall fields as in parseRecallMessageRCtoAH.
                RecallMessage ahRecallMessage = new RecallMessage();
                ahRecallMessage.setRecallTime(rcRecallNotificationMessage.getRecallTime());
                ahRecallMessage.setOperatorId(rcRecallNotificationMessage.getOperatorId());
                ahRecallMessage.setOriginalMsgType(rcRecallNotificationMessage.getOriginalObjectName());

                ahConversation.setObjectName("ac_recallMessage");
                ahConversation.setLastMessage(ahRecallMessage);
            } else if (rcConversation.getLatestMessage() instanceof io.rong.message.GroupNotificationMessage) {
                io.rong.message.GroupNotificationMessage rcGroupNotificationMessage = (io.rong.message.GroupNotificationMessage) rcConversation.getLatestMessage();
                GroupNotificationMessage ahGroupNotificationMessage = GroupNotificationMessage.obtain(rcGroupNotificationMessage.getOperatorUserId(),
                        rcGroupNotificationMessage.getOperation(), rcGroupNotificationMessage.getData(), rcGroupNotificationMessage.getMessage());

                ahConversation.setObjectName("ac_grpntf");
                ahConversation.setLastMessage(ahGroupNotificationMessage);

            } else {
                try {
                    // The cast failure case mirrors parseMessageRCtoAH and drops the whole
                    // conversation with null, after the object name was already set.
                    ahConversation.setObjectName(rcConversation.getObjectName());
                    // 此处会有类型转不正确的异常
                    ahConversation.setLastMessage((com.calbedor.imlib.message.MessageContent) rcConversation.getLatestMessage());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // set userInfo
            if (rcConversation.getLatestMessage()!=null){
                // Reads user and mention info from the RC latest message and writes them onto the
                // converted last message. The outer null check covers the case where there is no
                // latest message.
                io.rong.imlib.model.UserInfo rcUserInfo = rcConversation.getLatestMessage().getUserInfo();
                if (rcUserInfo != null) {
                    // A missing portrait becomes "", matching parseMessageRCtoAH.
                    UserInfo ahUserInfo = new UserInfo(rcUserInfo.getUserId(), rcUserInfo.getName(), rcUserInfo.getPortraitUri() != null ? rcUserInfo.getPortraitUri().toString() : "");
                    if (ahConversation.getLastMessage() != null) {
                        ahConversation.getLastMessage().setUser(ahUserInfo);
                    }
                }

                // set mentionInfo

                io.rong.imlib.model.MentionedInfo rcMentionedInfo = rcConversation.getLatestMessage().getMentionedInfo();
                if (rcMentionedInfo != null) {
                    MentionedInfo ahMentionedInfo = new MentionedInfo();
                    // The parsing rules match parseMessageRCtoAH. ALL becomes 1, PART becomes 2
                    // with ints parsed from strings, and a non-numeric id leaves 0 in its slot.
                    if (rcMentionedInfo.getType() == io.rong.imlib.model.MentionedInfo.MentionedType.ALL) {
                        ahMentionedInfo.setType(1);
                    } else if (rcMentionedInfo.getType() == io.rong.imlib.model.MentionedInfo.MentionedType.PART) {
                        ahMentionedInfo.setType(2);
                        List<String> mentionedIds = rcMentionedInfo.getMentionedUserIdList();
                        if (mentionedIds == null || mentionedIds.isEmpty()) {
                            // do nothing
                        } else {
                            int[] userIds = new int[mentionedIds.size()];
                            for (int i = 0; i < mentionedIds.size(); i++) {
                                String idStr = mentionedIds.get(i);
                                try {
                                    userIds[i] = Integer.parseInt(idStr);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            ahMentionedInfo.setUserIds(userIds);
                        }
                    }
                    // This guard covers a pass-through conversation whose last message is null.
                    if (ahConversation.getLastMessage() != null) {
                        ahConversation.getLastMessage().setAt(ahMentionedInfo);
                    }
                }
            }

            // hasMentioned is derived from the count, so 3 mentions gives true and 0 gives false.
            // The raw count is also stored below.
            ahConversation.setUnreadMessageCount(rcConversation.getUnreadMessageCount());
            ahConversation.setHasMentioned(rcConversation.getMentionedCount() > 0);
            ahConversation.setTop(rcConversation.isTop());
            ahConversation.setDraft(rcConversation.getDraft());

            // A null or unmatched status becomes NOTIFY, as in convertNotificationStatusRCtoAH.
            if (rcConversation.getNotificationStatus() == io.rong.imlib.model.Conversation.ConversationNotificationStatus.NOTIFY) {
                ahConversation.setNotificationStatus(Conversation.NotificationStatus.NOTIFY);
            } else if (rcConversation.getNotificationStatus() == io.rong.imlib.model.Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                ahConversation.setNotificationStatus(Conversation.NotificationStatus.DO_NOT_DISTURB);
            } else {
                ahConversation.setNotificationStatus(Conversation.NotificationStatus.NOTIFY);
            }

            ahConversation.setConversationTitle(rcConversation.getConversationTitle());
            ahConversation.setPortraitUrl(rcConversation.getPortraitUrl());

            // A null RC received status is treated as UNREAD, so the AH conversation always has
            // one of the two states.
            if (rcConversation.getReceivedStatus() != null) {
                if (rcConversation.getReceivedStatus().isRead()) {
                    ahConversation.setReceivedStatus(Message.ReceivedStatus.READ);
                } else {
                    ahConversation.setReceivedStatus(Message.ReceivedStatus.UNREAD);
                }
            } else {
                ahConversation.setReceivedStatus(Message.ReceivedStatus.UNREAD);
            }

            // set sentStatus
            if (rcConversation.getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENDING) {
                ahConversation.setSentStatus(Message.SentStatus.SENDING);
            } else if (rcConversation.getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENT) {
                ahConversation.setSentStatus(Message.SentStatus.SUCCESS);
            } else if (rcConversation.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {
                ahConversation.setSentStatus(Message.SentStatus.FAILED);
            } else {
                // Any other RC sent status, including null, becomes SUCCESS, the same default as
                // in parseMessageRCtoAH.
                ahConversation.setSentStatus(Message.SentStatus.SUCCESS);
            }

            ahConversation.setSenderUserId(rcConversation.getSenderUserId());
            ahConversation.setSenderUserName(rcConversation.getSenderUserName());
            // The latest message id and the mention count are copied unchanged, after the last
            // message body was converted above.
            ahConversation.setLastMessageId(rcConversation.getLatestMessageId());
            ahConversation.setMentionedCount(rcConversation.getMentionedCount());

        }

        return ahConversation;

    }

    /**
     * 转换用户信息
     *
     * @param rcUserInfo 融云的用户信息
     * @return AH用户信息
     */
    public static UserInfo parseUserInfoRCtoAH(io.rong.imlib.model.UserInfo rcUserInfo) {

        // Unlike the message and conversation converters, which keep the whole portrait URI
        // string, this keeps only Uri.getPath(), the path component. A missing portrait gives ""
        // and null input gives null.
        return rcUserInfo != null ? new UserInfo(rcUserInfo.getUserId(), rcUserInfo.getName(), rcUserInfo.getPortraitUri() != null ? rcUserInfo.getPortraitUri().getPath() : "") : null;

    }

}
