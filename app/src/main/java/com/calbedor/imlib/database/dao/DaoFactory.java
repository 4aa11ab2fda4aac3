package com.calbedor.imlib.database.dao;

/**
 * Desc: dao工厂
 */
public class DaoFactory {

    /**
     * 获取会话列表的数据库操作类
     */
    public static ConversationDao getConversationDao() { return new ConversationDao(); }

    /**
     * 获取单聊消息的数据库操作类
     */
    public static SingleMessageDao getSingleMessageDao() { return new SingleMessageDao(); }

    /**
     * 获取群聊消息的数据库操作类
     */
    public static GroupMessageDao getGroupMessageDao() { return new GroupMessageDao(); }

    /**
     * 获取@消息的数据库操作类
     */
    public static MentionedMessageDao getMentionedMessageDao() { return new MentionedMessageDao(); }

    /**
     * 获取通知消息的数据库操作类
     */
    public static PeriodicalMessageDao getPeriodicalMessageDao() { return new PeriodicalMessageDao(); }

}
