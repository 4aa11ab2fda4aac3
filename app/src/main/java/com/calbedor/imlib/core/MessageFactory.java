package com.calbedor.imlib.core;

import android.text.TextUtils;

import com.calbedor.imlib.message.GroupNotificationMessage;
import com.calbedor.imlib.message.ImageMessage;
import com.calbedor.imlib.message.InfoNoticeMessage;
import com.calbedor.imlib.message.MentionedInfo;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.RecallCommandMessage;
import com.calbedor.imlib.message.RecallMessage;
import com.calbedor.imlib.message.TextMessage;
import com.calbedor.imlib.message.UnknownMessage;
import com.calbedor.imlib.message.VideoMessage;
import com.calbedor.imlib.message.VoiceMessage;
import com.calbedor.imlib.util.IMLog;

import io.rong.imlib.MessageTag;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of message content classes, keyed by the object name in their MessageTag. Contents are
 * rebuilt from JSON through the class's byte[] constructor, and the tag's flag says whether a
 * message is stored (ISPERSISTED) and counted as unread (ISCOUNTED).
 */
public class MessageFactory {
    private static final String TAG = "MessageFactory";

    private static final Map<String, Class<? extends MessageContent>> sContentClasses = new ConcurrentHashMap<>();
    private static final Map<String, Integer> sFlags = new ConcurrentHashMap<>();

    static {
        register(TextMessage.class);
        register(ImageMessage.class);
        register(VoiceMessage.class);
        register(VideoMessage.class);
        register(InfoNoticeMessage.class);
        register(RecallCommandMessage.class);
        register(RecallMessage.class);
        register(GroupNotificationMessage.class);
        register(UnknownMessage.class);
    }

    /**
     * Adds a content class. A class without MessageTag is refused with IllegalArgumentException.
     * A later class with the same object name replaces the earlier one.
     */
    public static void register(Class<? extends MessageContent> contentClass) {
        MessageTag tag = contentClass.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(contentClass.getName() + " has no MessageTag");
        }
        sContentClasses.put(tag.value(), contentClass);
        sFlags.put(tag.value(), tag.flag());
    }

    public static boolean isRegistered(String objectName) {
        return objectName != null && sContentClasses.containsKey(objectName);
    }

    /**
     * Builds the content for objectName from its JSON text. Unknown names, empty JSON and
     * constructor failures give an UnknownMessage, never null. The JSON text is kept as the
     * content's rawJSONData.
     */
    public static MessageContent convertMessageContent(String objectName, String json) {
        MessageContent content = null;
        Class<? extends MessageContent> contentClass = objectName != null ? sContentClasses.get(objectName) : null;
        if (contentClass != null && !TextUtils.isEmpty(json)) {
            try {
                Constructor<? extends MessageContent> constructor = contentClass.getDeclaredConstructor(byte[].class);
                constructor.setAccessible(true);
                content = constructor.newInstance((Object) json.getBytes(Charset.forName("UTF-8")));
            } catch (Exception e) {
                IMLog.e(TAG, "convertMessageContent " + objectName + " failed: " + e);
            }
        }
        if (content == null) {
            content = new UnknownMessage();
        }
        content.setRawJSONData(json);
        return content;
    }

    private static int flagOf(String objectName) {
        Integer flag = objectName != null ? sFlags.get(objectName) : null;
        return flag != null ? flag : MessageTag.NONE;
    }

    /**
     * Whether messages of this object name are written to the local database.
     */
    public static boolean isSaveDB(String objectName) {
        return (flagOf(objectName) & MessageTag.ISPERSISTED) != 0;
    }

    public static boolean isSaveDB(Message message) {
        return message != null && isSaveDB(message.getObjectName());
    }

    /**
     * Whether the message adds to its conversation's unread count.
     */
    public static boolean isCounted(Message message) {
        return message != null && (flagOf(message.getObjectName()) & MessageTag.ISCOUNTED) != 0;
    }

    /**
     * True when the content mentions everyone (type 1) or lists userId among its mentioned ids
     * (type 2).
     */
    public static boolean isAtSelf(Message message, int userId) {
        if (message == null || message.getContent() == null) {
            return false;
        }
        MentionedInfo at = message.getContent().getAt();
        if (at == null) {
            return false;
        }
        if (at.getType() == 1) {
            return true;
        }
        if (at.getType() == 2 && at.getUserIds() != null) {
            for (int id : at.getUserIds()) {
                if (id == userId) {
                    return true;
                }
            }
        }
        return false;
    }
}
