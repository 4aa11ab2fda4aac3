/*
 * Plain record of one stored topic PK vote: the topic id, the last chosen option ids, the user id,
 * a timestamp and a json string.
 */
package com.calbedor.main.article.storage.bean;

public class TopicVotedEntityAH {

    /**
     * 话题ID
     */
    public String pkId;
    /**
     * 上次投票的选项ID
     */
    public String optionids;
    /**
     * 当前用户id
     */
    public String userid;
    /**
     * 时间戳
     */
    public long timestamp;

    public String json;

}
