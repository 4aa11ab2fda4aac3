/*
 * String keys sent to a card's common callback, each telling the listener which part of a club
 * card was clicked; every value equals its own constant name.
 */
package com.calbedor.main.club.adapter.click;

/**
 * 论坛接口目录 能否被拦截
 */
public interface CommonClubClickFunc {
    /**
     * 用户信息点击
     */
    String USER_INFO_CLICK = "USER_INFO_CLICK";

    /**
     * 点赞数点击
     */
    String PRAISE_INFO_CLICK = "PRAISE_INFO_CLICK";

    /**
     * 评论数点击
     */
    String COMMENT_INFO_CLICK = "COMMENT_INFO_CLICK";

    /**
     * 反馈点击
     */
    String FEED_BACK_INFO_CLICK = "FEED_BACK_INFO_CLICK";

    /**
     * Key for a click on one feedback item, kept apart from FEED_BACK_INFO_CLICK so the listener
     * can tell the two clicks apart.
     */
    String FEED_BACK_INFO_ITEM_CLICK = "FEED_BACK_INFO_ITEM_CLICK";


    /**
     * 来自点击
     */
    String SOURCE_INFO_CLICK = "SOURCE_INFO_CLICK";

    /**
     * TAG标签点击
     */
    String TAG_INFO_CLICK = "TAG_INFO_CLICK";

    String FEED_BACK_INFO_ON_ITEM_DELETE = "FEED_BACK_INFO_ON_ITEM_DELETE";
}
